/*
 * Drives the desktop program through its menus as a user would. Each test starts the game in a
 * fresh preferences folder through DesktopRun, clicks buttons picked through Ui on the current
 * screen, and checks which screen follows and what text or settings result. Every click and read
 * runs inside run.on, so it happens on the render loop thread between frames. The @After hook
 * stops any program still running. The click helpers differ by how they pick a button: by a unique
 * caption, the last " < ", the i-th captionless button, or the i-th button with a given caption.
 */
package org.aldero.domino.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.siondream.freegemas.LanguagesManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.aldero.domino.DesktopRun;
import org.aldero.domino.DominoGame;
import org.aldero.domino.logic.DominoConfig;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.junit.After;
import org.junit.Test;

/** The desktop screens, from DesktopStarter through the stand-in desktop application. */
public class DesktopScreensTest {
	private final LanguagesManager lang = LanguagesManager.getInstance();
	private DesktopRun run;

	@After
	public void stop() throws Exception {
		// run is null when a test has already ended the program itself, as the exit test does.
		if (run != null) run.stop();
	}

	private Object screen() {
		return run.game.getScreen();
	}

	private void click(String caption) throws Exception {
		run.on(() -> {
			// run.on returns only after the click handler has run on the loop thread, so the next
			// assertion sees its effect.
			Ui.button(screen(), caption).click(1, 1);
			return null;
		});
	}

	/** The common layout's back button, added after the screen's own widgets. */
	private void back() throws Exception {
		run.on(() -> {
			List<TextButton> back = Ui.buttons(screen(), " < ");
			back.get(back.size() - 1).click(1, 1);
			return null;
		});
	}

	/** Clicks the i-th button that shows an image or a table instead of a caption. */
	private void clickBlank(int i) throws Exception {
		run.on(() -> {
			Ui.buttons(screen(), "").get(i).click(1, 1);
			return null;
		});
	}

	@Test
	public void startShowsTheSplashWhileAssetsLoadThenTheMenu() throws Exception {
		// System.out is captured only while the program starts, and restored in finally even if
		// the start fails.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			run = new DesktopRun();
		} finally {
			System.setOut(out);
		}
		String s = log.toString();
		// The game logs each screen change, so the order of the two lines shows that the splash
		// came before the menu.
		assertTrue(s, s.indexOf("DominoGame: Setting screen: SplashScreen") < s.indexOf("DominoGame: Setting screen: MenuScreen"));
		// A progress of 1 means every queued asset finished loading, and get on the sound throws
		// if it was not loaded.
		assertEquals(1f, run.game.getSrcManager().getProgress(), 0f);
		run.game.getSrcManager().get("domino_imgs/themes/default/meee.wav", Sound.class);
	}

	@Test
	public void menuOpensEachScreenAndExitEndsTheProgram() throws Exception {
		run = new DesktopRun();
		click(lang.getString("start_game"));
		assertTrue(screen() instanceof SelectRuleScreen);
		back();
		click(lang.getString("multi_game"));
		assertTrue(screen() instanceof SelectMultiplayerScreen);
		// On the multiplayer screen, the first captionless button opens Bluetooth play and the
		// second opens network play.
		clickBlank(0);
		assertTrue(screen() instanceof BTMultiplayerScreen);
		click(lang.getString("LB_ON"), 1); // discoverable: the desktop has no Bluetooth, so nothing happens
		back();
		clickBlank(1);
		assertTrue(screen() instanceof NWMultiplayerScreen);
		back();
		assertTrue(screen() instanceof SelectMultiplayerScreen);
		back();
		click(lang.getString("opt_game"));
		assertTrue(screen() instanceof OptionsScreen);
		back();
		// Help opens the rule viewer at its index, which the desktop shows as the first rule
		click(lang.getString("help_game"));
		assertTrue(screen() instanceof ViewTextRuleScreen);
		assertEquals(TypesGameEnum.TRADITIONAL, run.game.getRule());
		back();
		assertTrue(screen() instanceof MenuScreen);

		// The load screen is set directly on the loop thread, and its title is read there too.
		CommonScreen load = run.on(() -> {
			run.game.setScreen(run.game.getLoadPartScreen());
			return (CommonScreen) screen();
		});
		assertEquals(lang.getString("TIT_LOAD_GAME"), run.on(() -> load.getTitle().toString()));
		run.on(() -> {
			run.game.setScreen(run.game.getMenuScreen());
			return null;
		});

		// The loop thread is captured first. Exit must end it within 5 seconds, and run is then
		// nulled so the @After hook does not stop it again.
		Thread loop = run.on(() -> Thread.currentThread());
		click(lang.getString("exit"));
		loop.join(5000);
		assertFalse(loop.isAlive());
		run = null;
	}

	private String text() throws Exception {
		// The screen's text as Ui.text gives it, read on the loop thread.
		return run.on(() -> Ui.text(screen()));
	}

	/** Clicks the i-th button with this caption, in drawing order. */
	private void click(String caption, int i) throws Exception {
		run.on(() -> {
			Ui.buttons(screen(), caption).get(i).click(1, 1);
			return null;
		});
	}

	@Test
	public void ruleChoiceListsAllRulesKeepsTheLockedOnesAndShowsEachRule() throws Exception {
		run = new DesktopRun();
		click(lang.getString("start_game"));
		String s = text();
		for (int i = 0; i < TypesGameEnum.values().length; i++) {
			TypesGameEnum r = TypesGameEnum.values()[i];
			// Each rule is listed with its 1-based number, then its translated name, and also its
			// description.
			assertTrue(s.contains((i + 1) + ". " + lang.getString(r.getName())));
			assertTrue(s.contains(lang.getString(r.getDesc())));
		}
		// Each of these four rules reports getIsLock. Its Play keeps the rule screen and shows the
		// full-version message.
		for (TypesGameEnum r : new TypesGameEnum[] { TypesGameEnum.BLITZ, TypesGameEnum.BLINKBLITZ, TypesGameEnum.ALL3, TypesGameEnum.BERGEN }) {
			// Buttons are indexed by the rule's ordinal, which relies on the list following the
			// enum order.
			click(lang.getString("LB_PLAY"), r.ordinal());
			assertTrue(screen() instanceof SelectRuleScreen);
			assertTrue(text().contains(lang.getString("MSG_PLS_GET_FULLVERSION")));
			assertTrue(r.getIsLock());
		}
		click(lang.getString("LB_RULES"), TypesGameEnum.KOZEL.ordinal());
		assertTrue(screen() instanceof ViewTextRuleScreen);
		assertEquals(lang.getString("GN_Kozel"), run.on(() -> ((CommonScreen) screen()).getTitle().toString()));
		// The rule page shows text from its body, while the repeated words are absent after the
		// tags and heading are stripped.
		assertTrue(text().contains("13") && !text().contains("Goat Goat"));
		back();
		assertTrue(screen() instanceof SelectRuleScreen);
		// Play on an unlocked rule sets the game's rule and opens the partner table.
		click(lang.getString("LB_PLAY"), TypesGameEnum.MUGGINS.ordinal());
		assertTrue(screen() instanceof SelectPartnerScreen);
		assertSame(TypesGameEnum.MUGGINS, run.game.getRule());
	}

	@Test
	public void partnerTableSeatsTheProfileAndComputersAndStartsAllowedCounts() throws Exception {
		run = new DesktopRun();
		// Profile values are written before Play is clicked, and seat 0 of the new config takes
		// them.
		run.on(() -> {
			run.game.getPref().putString("p0name", "Ann");
			run.game.getPref().putInteger("p0dress", 2);
			return null;
		});
		click(lang.getString("start_game"));
		click(lang.getString("LB_PLAY"), TypesGameEnum.TRADITIONAL.ordinal());
		DominoConfig dc = run.game.getDominoConfig();
		assertEquals("Ann", dc.getPlayers().get(0).get("name"));
		assertEquals("2", dc.getPlayers().get(0).get("dress"));
		assertTrue(text().contains("Ann"));

		click(lang.getString("LB_START"));
		// Starting with only the own seat is refused, and the message names 2, 3 and 4 as the
		// counts this rule allows.
		assertTrue(text().contains(lang.getString("MSG_ALLOWABLE_CNT_PLAYERS", "2,3,4")));
		// Four clicks seat four computers, one more than allowed, so the config holds 5 entries
		// with a COMP last.
		for (int i = 0; i < 4; i++) clickBlank(i);
		assertEquals(5, dc.getPlayers().size());
		assertEquals("COMP", dc.getPlayers().get(4).get("type").toUpperCase());
		assertTrue(text().contains(lang.getString("CN_Extra")));
		click(" X ", 0);
		// After the first " X ", the entry at index 1 is the computer named CN_Medium.
		assertEquals(4, dc.getPlayers().size());
		assertEquals(lang.getString("CN_Medium"), dc.getPlayers().get(1).get("name"));

		// "..." opens the options from the table, and coming back keeps the four seats.
		click("...");
		assertTrue(screen() instanceof OptionsScreen);
		back();
		assertTrue(screen() instanceof SelectPartnerScreen);
		assertEquals(4, run.game.getDominoConfig().getPlayers().size());
		click(lang.getString("LB_START"));
		assertTrue(screen() instanceof DominoPartScreen);
		assertEquals(4, run.game.getDominoPart().getPlayers().size());
	}

	@Test
	public void optionsShowAndSaveTheProfile() throws Exception {
		run = new DesktopRun();
		// The user name is preset so the options screen shows it in text field 1.
		run.on(() -> {
			run.game.getPref().putString("p0uname", "ann");
			run.game.getPref().putInteger("p0dress", 1);
			return null;
		});
		click(lang.getString("opt_game"));
		run.on(() -> {
			// Field 0 becomes the profile name and field 3 becomes p0uemail. Field 2 is emptied,
			// so registering fails with the empty-field message.
			List<TextField> f = Ui.all(Ui.stage(screen()), TextField.class);
			assertEquals("ann", f.get(1).getText());
			f.get(0).setText("Bob");
			f.get(2).setText("");
			f.get(3).setText("bob@example.org");
			// The slider value 40 is saved as p0sound_vol.
			Ui.all(Ui.stage(screen()), Slider.class).get(0).setValue(40);
			return null;
		});
		click(lang.getString("LB_YOU_REGUSER"));
		assertTrue(text().contains(lang.getString("MSG_NAME_PASS_OR_EMAIL_EMPTY")));
		// " > " moves the dress from 1 to 2, and the first " V " leaves p0sound off, as checked
		// after the restart.
		click(" > ");
		click(" V ", 0);
		click(lang.getString("LB_SAVE"));
		// The program is stopped and started again on the same folder taken from gdx.prefs.dir, so
		// the checks read what was stored.
		run.stop();

		run = new DesktopRun(new java.io.File(System.getProperty("gdx.prefs.dir")));
		assertEquals("Bob", run.game.getPref_Name());
		assertEquals(2, run.game.getPref_Dress());
		assertEquals("bob@example.org", run.game.getPref().getString("p0uemail", ""));
		assertFalse(run.game.getPref().getBoolean("p0sound", true));
		assertTrue(run.game.getPref().getBoolean("p0sound_partner", false));
		assertEquals(40f, run.game.getPref().getFloat("p0sound_vol", 0), 0f);
		// A new table takes the saved name and dress for seat 0.
		click(lang.getString("start_game"));
		click(lang.getString("LB_PLAY"), TypesGameEnum.TRADITIONAL.ordinal());
		assertEquals("Bob", run.game.getDominoConfig().getPlayers().get(0).get("name"));
		assertEquals("2", run.game.getDominoConfig().getPlayers().get(0).get("dress"));
	}
}
