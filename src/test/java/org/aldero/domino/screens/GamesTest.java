/*
 * Plays whole games on the desktop build through the part screen. startPart goes from the menu to
 * a running part. tapToStart presses the screen's start caption and finds who holds the leading
 * double. playToEnd polls the part from the test thread, making the own seat's move through
 * Play.ownTurn, until the game stops and the results text appears. Every read and action goes
 * through run.on so it runs on the loop thread while the computers move on their own timers. The
 * part field is set by startPart and shared by all the helpers.
 */
package org.aldero.domino.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.siondream.freegemas.LanguagesManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aldero.domino.DesktopRun;
import org.aldero.domino.ctrl.DominoWorld;
import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.FinishGame;
import org.aldero.domino.logic.Tile;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.logic.players.AbstractPlayer;
import org.aldero.domino.logic.players.SelfPlayer;
import org.junit.After;
import org.junit.Test;

/**
 * The four games played on the desktop through the part screen: the own seat plays legal tiles,
 * Stock and Miss as the screen offers them, the computers play on their timers.
 */
public class GamesTest {
	private final LanguagesManager lang = LanguagesManager.getInstance();
	private DesktopRun run;
	private DominoPart part;

	@After
	public void stop() throws Exception {
		if (run != null) run.stop();
	}

	private void click(String caption) throws Exception {
		run.on(() -> {
			Ui.button(run.game.getScreen(), caption).click(1, 1);
			return null;
		});
	}

	/** Menu → the rule's Play → partner table with that many computers → Start → the part screen. */
	private void startPart(TypesGameEnum rule, int computers) throws Exception {
		run = new DesktopRun();
		click(lang.getString("start_game"));
		run.on(() -> {
			// Play is picked by the rule's ordinal, then the first captionless buttons each seat
			// one computer. All of this runs in one loop-thread call, so no frame runs between the
			// clicks.
			Ui.buttons(run.game.getScreen(), lang.getString("LB_PLAY")).get(rule.ordinal()).click(1, 1);
			for (TextButton b : Ui.buttons(run.game.getScreen(), "").subList(0, computers)) b.click(1, 1);
			return null;
		});
		click(lang.getString("LB_START"));
		// part is taken right after Start, and every later helper uses this reference.
		part = run.game.getDominoPart();
		assertTrue(run.game.getScreen() instanceof DominoPartScreen);
	}

	/** Taps the start button and reports who holds the double the rule leads with. */
	private int tapToStart(String caption, boolean highest) throws Exception {
		return run.on(() -> {
			// The button is clicked first so the tiles are dealt before the hands are scanned.
			Ui.button(run.game.getScreen(), lang.getString(caption)).click(1, 1);
			int holder = -1;
			char best = 0;
			for (int i = 0; i < part.getPlayers().size(); i++) {
				for (Tile t : part.getPlayer(i).getTilesSet()) {
					// 0|0 is skipped. Example: 2|2 held by player 1 and 5|5 held by player 0 give
					// 0 when highest and 1 otherwise; -1 means no hand holds such a double.
					if (t.isDoub() && t.getL() > '0' && (holder < 0 || (highest ? t.getL() > best : t.getL() < best))) {
						best = t.getL();
						holder = i;
					}
				}
			}
			return holder;
		});
	}

	/** Plays the own seat until the game ends, then waits for the score window. */
	private FinishGame playToEnd() throws Exception {
		// The game must end within four minutes.
		long end = System.currentTimeMillis() + 240000;
		boolean ownBefore = false;
		while (run.on(() -> part.getIsGameRunning())) {
			if (System.currentTimeMillis() > end) fail("the game did not end");
			boolean own = run.on(() -> part.getCurrPlayer() instanceof SelfPlayer);
			// A move is made only when the own seat was current at two polls in a row, so a turn
			// that just arrived waits one more 100 ms round.
			if (own && ownBefore) run.on(() -> Play.ownTurn(run.game));
			ownBefore = own;
			Thread.sleep(100);
		}
		FinishGame fg = part.getLastFinishGame();
		assertNotNull(fg);
		// The score window is recognised by its LB_RESULTS text, which has 5 seconds to appear.
		run.waitFor(() -> Ui.text(run.game.getScreen()).contains(lang.getString("LB_RESULTS")), 5000);
		// Without a fish, the winner must have emptied its hand.
		if (!fg.getIsFish()) assertEquals(0, part.getPlayer(fg.getNumWin()).getTilesSet().size());
		return fg;
	}

	/**
	 * Pips left in every hand except the winner's.
	 */
	private int sumOfOthers(int winner) {
		int s = 0;
		for (int i = 0; i < part.getPlayers().size(); i++) if (i != winner) s += part.getPlayer(i).getSumTiles();
		return s;
	}

	@Test
	public void traditionalGamesRunToTheEndOfThePart() throws Exception {
		startPart(TypesGameEnum.TRADITIONAL, 1);
		assertEquals(tapToStart("MSG_TAP_TO_START", true), (int) run.on(() -> part.getNumCurrPlayer()));
		FinishGame fg = playToEnd();
		int w = fg.getNumWin();
		// In this first game the score equals what the game paid: the others' pips minus the
		// winner's own, for example 20 - 0 = 20 when the winner went out.
		assertEquals(sumOfOthers(w) - part.getPlayer(w).getSumTiles(), part.getPlayer(w).getScore());
		// a resize, as on rotation or resume, lays out the same actors and each table tile once
		run.on(() -> {
			int actors = Ui.stage(run.game.getScreen()).getActors().size();
			run.game.getScreen().resize(800, 480);
			assertEquals(actors, Ui.stage(run.game.getScreen()).getActors().size());
			// tblTiles is private and read by reflection. Its size must still match the table
			// list, so the resize has not added any table tile twice.
			Field tiles = DominoWorld.class.getDeclaredField("tblTiles");
			tiles.setAccessible(true);
			assertEquals(part.getTableList().size(), ((List<?>) tiles.get(part.getDominoWorld())).size());
			return null;
		});

		// The next game starts, and every score is then raised to 150, above the part's limit, so
		// the following game closes the part.
		tapToStart("MSG_TAP_TO_NEXT_GAME", true);
		assertEquals(2, part.getNumGame());
		run.on(() -> {
			for (AbstractPlayer p : part.getPlayers()) p.setScore(150);
			return null;
		});
		playToEnd();
		assertTrue(part.getIsPartClosed());
		// Once the part is closed, the tap caption returns to the menu.
		click(lang.getString("MSG_TAP_TO_NEW_PART"));
		assertTrue(run.game.getScreen() instanceof MenuScreen);
	}

	/** What the program logged while the runnable ran: the stand-in logs each sound played. */
	private String logOf(Callable<?> play) throws Exception {
		// Output is redirected only for the call and restored in finally, so the log holds exactly
		// what the program printed during it.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			play.call();
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	private void profile(boolean sound, boolean partners, float volume) throws Exception {
		// The sound preferences are written on the loop thread after the part screen opens, before
		// the first tap.
		run.on(() -> {
			run.game.getPref().putBoolean("p0sound", sound);
			run.game.getPref().putBoolean("p0sound_partner", partners);
			run.game.getPref().putFloat("p0sound_vol", volume);
			return null;
		});
	}

	@Test
	public void mugginsGameEndsSilentlyWithSoundOff() throws Exception {
		startPart(TypesGameEnum.MUGGINS, 1);
		profile(false, true, 75);
		tapToStart("MSG_TAP_TO_START", true);
		// With p0sound false, no "Sound:" line appears in the log for the whole game.
		assertFalse(logOf(() -> playToEnd()).contains("Sound:"));
		// Muggins pays in play only multiples of 5; at the end the winner adds the others' fifths less its own
		int w = part.getLastFinishGame().getNumWin(), fifths = 0;
		for (int i = 0; i < part.getPlayers().size(); i++) {
			// Each hand counts as its pips over five, rounded: 13 pips gives round(2.6) = 3 and 12
			// gives 2.
			int f = Math.round(part.getPlayer(i).getSumTiles() / 5f);
			fifths += i == w ? -f : f;
			if (i != w) assertEquals(0, part.getPlayer(i).getScore() % 5);
		}
		// Once the net fifths are taken off, the winner's score must be a multiple of five.
		assertEquals(0, (part.getPlayer(w).getScore() - fifths) % 5);
	}

	@Test
	public void blockGameUsesNoStockPlaysOwnSoundsOnlyAndXClosesThePart() throws Exception {
		startPart(TypesGameEnum.BLOCK, 1);
		profile(true, false, 40);
		tapToStart("MSG_TAP_TO_START", true);
		int stock = part.getStockList().size();
		int own = part.getPlayer(0).getTilesSet().size();
		String log = logOf(() -> playToEnd());
		// Block never draws, so the stock size is unchanged by the game.
		assertEquals(stock, part.getStockList().size());
		// only the own seat's plays and passes sound, each at no more than 0.4 of 0.4
		Matcher m = Pattern.compile("Sound: play \\S+/(push2?|miss)\\.wav at (\\S+)").matcher(log);
		int pushes = 0;
		while (m.find()) {
			if (!m.group(1).equals("miss")) pushes++;
			// 0.16 is 0.4 × 0.4, with a small margin for float rounding.
			assertTrue(Float.parseFloat(m.group(2)) <= 0.16f + 1e-6f);
		}
		// Each push sound stands for one tile the own seat laid, so their count equals the tiles
		// gone from its hand; miss sounds are left out of the count.
		assertEquals(own - part.getPlayer(0).getTilesSet().size(), pushes);
		click("X");
		// X asks for confirmation; Yes returns to the menu and empties the config's player list.
		click(lang.getString("LB_YES"));
		assertTrue(run.game.getScreen() instanceof MenuScreen);
		assertTrue(part.getDominoConfig().getPlayers().isEmpty());
	}

	@Test
	public void kozelTeamsPlayFromTheLowestDouble() throws Exception {
		startPart(TypesGameEnum.KOZEL, 3);
		// Kozel leads with the lowest double, so the scan looks for the lowest.
		assertEquals(tapToStart("MSG_TAP_TO_START", false), (int) run.on(() -> part.getNumCurrPlayer()));
		FinishGame fg = playToEnd();
		int[] team = fg.getGrWins();
		// Four seats play as pairs two apart, 0-2 and 1-3, so the winning pair's indices differ by
		// 2.
		assertEquals(2, team.length);
		assertEquals(2, Math.abs(team[0] - team[1]));
	}

	/** The tile of these values that is not on the table, or null. */
	private Tile free(char l, char r) {
		for (Tile t : part.getListTile()) {
			// A tile matches in either orientation.
			if (!t.isOnTable() && ((t.getL() == l && t.getR() == r) || (t.getL() == r && t.getR() == l))) return t;
		}
		return null;
	}

	/** Deals the own seat one tile that fits no end, the computer one that makes it fit and one that fits nothing. */
	private void dealLastTileThatFitsLater() {
		List<Character> ends = new ArrayList<Character>(), others = new ArrayList<Character>();
		// Each value is tried as a double against the open ends: values that fit go to ends, and
		// the rest go to others.
		for (char v = '0'; v <= '6'; v++) {
			(part.getCurrRule().canCurrPlayerPushTheTile(new Tile(v, v)).equals("OK") ? ends : others).add(v);
		}
		// The search looks for three tiles still off the table. The first is a c|c for the own
		// seat that fits nowhere. The second is an a|c that, laid on end a, opens c. The third is
		// an e|e with e other than c that fits neither.
		for (char a : ends) for (char c : others) for (char e : others) {
			Tile own = free(c, c), opener = free(a, c), stuck = free(e, e);
			if (e == c || own == null || opener == null || stuck == null) continue;
			int self = part.getSelfPlayer();
			for (AbstractPlayer p : part.getPlayers()) {
				// Every hand goes back to the stock with place -2 before the three tiles are
				// dealt.
				for (Tile t : p.getTilesSet()) t.setPlace(-2);
				part.getStockList().addAll(p.getTilesSet());
				p.getTilesSet().clear();
			}
			part.getStockList().removeAll(List.of(own, opener, stuck));
			own.handinToPlayer(self);
			part.getPlayer(self).getTilesSet().add(own);
			// 1 - self is the other seat, which holds for a part of exactly two seats.
			opener.handinToPlayer(1 - self);
			stuck.handinToPlayer(1 - self);
			part.getPlayer(1 - self).getTilesSet().addAll(List.of(opener, stuck));
			// The hand display is redrawn so the screen shows the newly dealt own tile.
			part.getDominoWorld().DrawSelfTiles();
			return;
		}
		fail("no deal fits the table");
	}

	private int shownOnTable() {
		// Images in the table group; selecting a tile that fits adds its offered places to this
		// count.
		return Ui.all(part.getDominoWorld().getGroupOnTable(), Image.class).size();
	}

	@Test
	public void aLastTileTappedBeforeAPassCanBePlayedWhenItFits() throws Exception {
		startPart(TypesGameEnum.BLOCK, 1);
		tapToStart("MSG_TAP_TO_START", true);
		// The own seat keeps playing until it is its move on a table that already has tiles.
		while (!run.on(() -> part.getCurrPlayer() instanceof SelfPlayer && !part.getTableList().isEmpty())) {
			run.on(() -> Play.ownTurn(run.game));
			Thread.sleep(100);
		}
		Image tile = run.on(() -> {
			dealLastTileThatFitsLater();
			Image im = Ui.all(part.getDominoWorld().getGroupInHand(), Image.class).get(0);
			int shown = shownOnTable();
			// The only hand tile fits nowhere, so tapping it adds no places, and Miss then passes.
			im.click(1, 1);
			assertEquals(shown, shownOnTable());
			Ui.button(run.game.getScreen(), lang.getString("LB_MISS")).click(1, 1);
			return im;
		});
		// Waits for the computer to lay the opener and hand the turn back.
		run.waitFor(() -> part.getCurrPlayer() instanceof SelfPlayer);
		run.on(() -> {
			int shown = shownOnTable();
			// The same Image actor, kept from before the pass, is tapped again. It fits now, so
			// new places appear, and the last one added is tapped to lay the tile.
			tile.click(1, 1);
			List<Image> places = Ui.all(part.getDominoWorld().getGroupOnTable(), Image.class);
			assertTrue(places.size() > shown);
			places.get(places.size() - 1).click(1, 1);
			return null;
		});
		// That was the own seat's only tile, so its hand is empty and it has won the game.
		assertEquals(0, (int) run.on(() -> part.getPlayer(part.getSelfPlayer()).getTilesSet().size()));
		assertEquals(part.getSelfPlayer(), (int) run.on(() -> part.getLastFinishGame().getNumWin()));
	}
}
