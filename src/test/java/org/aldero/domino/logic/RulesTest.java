/*
 * Checks the rule classes directly, without screens. deal builds a DominoPart for a rule from a
 * short tile notation and feeds it through StartNewRemoteGame. The tests then ask the current rule
 * for the first player, the allowed placements, scores and finish states. play copies the part's
 * own placement step, registering the tile and taking it out of the hand. missed marks every
 * player as having passed, so that fish can be detected.
 */
package org.aldero.domino.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.logic.players.AbstractPlayer;
import org.aldero.domino.logic.rules.AbstractRule;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules' branches that the games rest on, on deals made for them: first player, legal tiles,
 * placements, scores, fish and part end.
 */
public class RulesTest {

	/** A part of the rule whose hands are given as "L|R place" (-2 stock), curr to move. */
	private DominoPart deal(TypesGameEnum rule, int players, int curr, String... tiles) throws Exception {
		DominoConfig dc = new DominoConfig(rule);
		// Player 0 is added as SELF with the last flag true, and the others are added as COMP with
		// it false.
		for (int i = 0; i < players; i++) dc.addPlayer(i == 0 ? "SELF" : "COMP", "P" + i, "0", "", i == 0);
		DominoPart part = new DominoPart(dc, null, null);
		JSONArray ts = new JSONArray();
		for (int i = 0; i < tiles.length; i++) {
			String[] t = tiles[i].split(" ");
			// Each entry becomes "L|R index place", where the index is its position among the
			// arguments; "6|6 -2" given first turns into "6|6 0 -2".
			ts.put(t[0] + " " + i + " " + t[1]);
		}
		part.StartNewRemoteGame(new JSONObject().put("curr", curr).put("ts", ts));
		return part;
	}

	private Tile tile(DominoPart part, String s) {
		// Tiles are looked up by the same text used in the deal, so "3|3" finds the tile dealt as
		// "3|3".
		for (Tile t : part.getListTile()) if (t.toString().equals(s)) return t;
		throw new IllegalArgumentException(s);
	}

	/** Plays a placement as DominoPart does for the rule: registered, and out of the hand. */
	private void play(DominoPart part, SuggestTile st) {
		// Nothing here moves the turn, so later checks still ask the same current player.
		part.getCurrRule().regStepAndCheckCanYet(st);
		part.getCurrPlayer().getTilesSet().remove(st.getTile());
	}

	private void missed(DominoPart part) throws Exception {
		// The pass flag is private, so it is set by reflection on every player; to checkFinishGame
		// this is a table where nobody could move.
		Field f = AbstractPlayer.class.getDeclaredField("isLastStepMissed");
		f.setAccessible(true);
		for (AbstractPlayer p : part.getPlayers()) f.setBoolean(p, true);
	}

	@Test
	public void traditionalLeadsWithHighestDoubleInHandAndChecksTiles() throws Exception {
		DominoPart part = deal(TypesGameEnum.TRADITIONAL, 2, 0, "6|6 -2", "3|3 0", "1|1 0", "6|1 0", "5|5 1", "2|4 1");
		AbstractRule r = part.getCurrRule();
		// 6|6 lies in the stock (place -2) and does not count, so player 1's 5|5 beats player 0's
		// 3|3 for the lead.
		assertEquals(1, r.selectFirstPlayerForPart());
		assertEquals("R_T_THIS_NOT_MAX_DOUBLE", r.CheckInsertTile(tile(part, "1|1")));
		assertTrue(r.getSuggestTiles().isEmpty());
		// 6|1 is not a double and gets a different refusal from 1|1, which is a smaller double
		// than player 0's 3|3.
		assertEquals("R_T_SHOULD_START_FROM_MAX_DOUBLE", r.CheckInsertTile(tile(part, "6|1")));
		assertEquals("OK", r.CheckInsertTile(tile(part, "3|3")));
		assertEquals(1, r.getSuggestTiles().size());

		play(part, r.getSuggestTiles().get(0));
		// After 3|3, both ends show 3, and 1|1 matches neither.
		assertEquals("R_SELECTED_TILE_IS_BAD", r.CheckInsertTile(tile(part, "1|1")));
		assertTrue(r.getSuggestTiles().isEmpty());
		// 3|3 opens both ends on 3: nothing in hand fits, so the player draws and may not pass
		assertFalse(r.haveCurrRightlyTile());
		assertTrue(r.canCurrGetFromStock());
		assertFalse(r.canCurrPlayerMissStep());
	}

	@Test
	public void placementsFollowBothOpenEnds() throws Exception {
		DominoPart part = deal(TypesGameEnum.TRADITIONAL, 2, 0, "5|5 0", "5|2 0", "2|3 0", "0|0 1");
		AbstractRule r = part.getCurrRule();
		assertEquals("OK", r.CheckInsertTile(tile(part, "5|5")));
		play(part, r.getSuggestTiles().get(0));
		assertEquals("OK", r.CheckInsertTile(tile(part, "5|2")));
		// Both ends show 5, so 5|2 gets two placements, with the left one listed first.
		assertEquals(2, r.getSuggestTiles().size());
		assertEquals("L", r.getSuggestTiles().get(0).tailHead);
		assertEquals("R", r.getSuggestTiles().get(1).tailHead);
		play(part, r.getSuggestTiles().get(0));
		// the left end is now 2, so 2|3 fits there only
		assertEquals("OK", r.CheckInsertTile(tile(part, "2|3")));
		assertEquals(1, r.getSuggestTiles().size());
		assertEquals("L", r.getSuggestTiles().get(0).tailHead);
	}

	@Test
	public void emptyHandWinsTheOthersPipsAndTheFishGoesToTheLowestHand() throws Exception {
		// Player 1 holds nothing and wins the pips left in the other hands: 6|5 is 11, and 1|0
		// plus 4|4 is 9.
		DominoPart part = deal(TypesGameEnum.TRADITIONAL, 3, 1, "6|5 0", "1|0 2", "4|4 2");
		FinishGame fg = part.getCurrRule().checkFinishGame();
		assertFalse(fg.getIsFish());
		assertEquals(1, fg.getNumWin());
		assertEquals(11 + 9, part.getPlayer(1).getScore());

		// Now every hand holds tiles with 11, 1 and 8 pips, and no one has passed, so
		// checkFinishGame returns null.
		part = deal(TypesGameEnum.TRADITIONAL, 3, 2, "6|5 0", "1|0 1", "4|4 2");
		assertNull(part.getCurrRule().checkFinishGame());
		missed(part);
		fg = part.getCurrRule().checkFinishGame();
		assertTrue(fg.getIsFish());
		assertEquals(1, fg.getNumWin());
		assertEquals(2, fg.getNumFisher());
		// The fish goes to player 1, the lightest hand, who scores the others' 11 + 8 minus its
		// own 1. The fisher reported is player 2, the player to move.
		assertEquals(11 + 8 - 1, part.getPlayer(1).getScore());
	}

	@Test
	public void partEndsAtTheRulesLimit() throws Exception {
		DominoPart part = deal(TypesGameEnum.TRADITIONAL, 2, 0, "6|5 0", "1|0 1");
		part.getPlayer(0).setScore(99);
		// At 99 the part goes on. At 120 it ends, and the array holds player 1's index at position
		// 1 and -1 at position 0.
		assertNull(part.getCurrRule().checkFinishPart());
		part.getPlayer(0).setScore(120);
		assertArrayEquals(new int[] { -1, 1 }, part.getCurrRule().checkFinishPart());
	}

	@Test
	public void mugginsSpinnerScoresMultiplesOfFive() throws Exception {
		DominoPart part = deal(TypesGameEnum.MUGGINS, 2, 0, "5|5 0", "5|0 0", "3|4 1");
		AbstractRule r = part.getCurrRule();
		assertEquals("OK", r.CheckInsertTile(tile(part, "3|4")));
		// Opening with 5|5 leaves 5 + 5 = 10 on the ends, a multiple of five, which is scored at
		// once.
		r.CheckInsertTile(tile(part, "5|5"));
		play(part, r.getSuggestTiles().get(0));
		assertEquals(10, part.getPlayer(0).getScore());
		// a spinner offers four ends to a fitting tile
		r.CheckInsertTile(tile(part, "5|0"));
		assertEquals(4, r.getSuggestTiles().size());
		play(part, r.getSuggestTiles().get(0));
		assertEquals(10 + 10, part.getPlayer(0).getScore());
	}

	@Test
	public void mugginsPartNamesOnlyTheLosers() throws Exception {
		DominoPart part = deal(TypesGameEnum.MUGGINS, 3, 0, "6|5 0", "1|0 1", "2|2 2");
		part.getPlayer(0).setScore(199);
		// 199 keeps the part going. At 210 it ends, and the result lists players 1 and 2 and then
		// -1.
		assertNull(part.getCurrRule().checkFinishPart());
		part.getPlayer(0).setScore(210);
		part.getPlayer(1).setScore(150);
		part.getPlayer(2).setScore(100);
		assertArrayEquals(new int[] { 1, 2, -1 }, part.getCurrRule().checkFinishPart());
	}

	@Test
	public void blockHasNoStockAndBreaksAFishTieByTheLowestTile() throws Exception {
		DominoPart part = deal(TypesGameEnum.BLOCK, 2, 0, "2|2 0", "1|1 0", "1|3 1", "0|2 1", "6|6 -2");
		// Both hands hold 6 pips (2|2 + 1|1 against 1|3 + 0|2). Player 1, holding 0|2, takes the
		// tie and scores player 0's 6, while player 0 keeps 0.
		AbstractRule r = part.getCurrRule();
		assertFalse(r.canCurrGetFromStock());
		assertNull(r.getTileFromStock());
		missed(part);
		FinishGame fg = r.checkFinishGame();
		assertTrue(fg.getIsFish());
		assertEquals(1, fg.getNumWin());
		assertEquals(6, part.getPlayer(1).getScore());
		assertEquals(0, part.getPlayer(0).getScore());
	}

	@Test
	public void kozelLowestDoubleLeadsAndTeamsScoreTogether() throws Exception {
		DominoPart part = deal(TypesGameEnum.KOZEL, 4, 0, "4|4 0", "2|2 2", "6|5 1", "4|3 1", "6|6 0", "5|5 2");
		AbstractRule r = part.getCurrRule();
		// Player 2's 2|2 is the lowest double, so player 2 leads, and player 0's 6|6 is refused.
		assertEquals(2, r.selectFirstPlayerForPart());
		assertEquals("R_K_THIS_NOT_MIN_DOUBLE", r.canCurrPlayerPushTheTile(tile(part, "6|6")));
		// player 3 has gone out, so the team of players 1 and 3 wins and pays nothing
		FinishGame fg = r.checkFinishGame();
		assertEquals(3, fg.getNumWin());
		assertArrayEquals(new int[] { 3, 1 }, fg.getGrWins());
		assertEquals(0, part.getPlayer(1).getScore());
		// Each player of the losing pair is charged its own pips: player 0 gets 4|4 and 6|6 (8 +
		// 12), and player 2 gets 2|2 and 5|5 (4 + 10).
		assertEquals(8 + 12, part.getPlayer(0).getScore());
		assertEquals(4 + 10, part.getPlayer(2).getScore());

		part.getPlayer(0).setScore(60);
		part.getPlayer(2).setScore(41);
		// At 60 and 41 the part ends; entries 0 and 2 hold those players' indices, and entries 1
		// and 3 hold -1.
		assertArrayEquals(new int[] { 0, -1, 2, -1 }, r.checkFinishPart());
	}

	@Test
	public void kozelWithoutDoublesLeadsWithTheLowestTileAndAFishGoesToTheLightestPair() throws Exception {
		// No double is in a hand, so player 1's 0|1, the lowest tile, leads over player 0's 2|3.
		assertEquals(1, deal(TypesGameEnum.KOZEL, 2, 0, "2|3 0", "0|1 1", "6|6 -2").getCurrRule().selectFirstPlayerForPart());

		// six play as pairs 0-3, 1-4 and 2-5; players 0 and 2 hold least, but pair 2-5 does
		DominoPart part = deal(TypesGameEnum.KOZEL, 6, 0, "0|1 0", "5|5 1", "0|0 2", "6|6 3", "4|4 4", "6|5 5");
		missed(part);
		// Pair 2-5 holds 0 + 11 = 11 pips, pair 0-3 holds 1 + 12 = 13, and pair 1-4 holds 10 + 8 =
		// 18.
		FinishGame fg = part.getCurrRule().checkFinishGame();
		assertTrue(fg.getIsFish());
		assertArrayEquals(new int[] { 2, 5 }, fg.getGrWins());
	}
}
