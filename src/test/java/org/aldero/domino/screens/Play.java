package org.aldero.domino.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.siondream.freegemas.LanguagesManager;

import java.util.ArrayList;

import org.aldero.domino.DominoGame;
import org.aldero.domino.ctrl.DTile;
import org.aldero.domino.ctrl.DominoWorld;
import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.players.SelfPlayer;

/**
 * Plays the own seat's turn as a person does on the part screen: picks tiles from the hand until
 * one shows placements and taps the first, else taps Stock while the rule lets the player draw,
 * else Miss. Call it on the game's loop thread.
 */
public class Play {

	/** True when it acted: the own seat was on turn in a running game. */
	public static boolean ownTurn(DominoGame game) {
		DominoPart part = game.getDominoPart();
		DominoWorld world = part.getDominoWorld();
		if (!part.getIsGameRunning() || !(part.getCurrPlayer() instanceof SelfPlayer)) return false;
		int before = part.getCurrPlayer().getTilesSet().size();
		world.setSelectedTile(null);
		for (DTile tile : new ArrayList<DTile>(world.getSelfDTiles())) {
			world.setSelectedTile(tile);
			for (Image im : Ui.all(world.getGroupOnTable(), Image.class)) {
				im.click(1, 1);
				if (part.getPlayer(part.getSelfPlayer()).getTilesSet().size() < before) return true;
			}
		}
		LanguagesManager lang = LanguagesManager.getInstance();
		if (part.getCurrRule().canCurrGetFromStock()) {
			Ui.button(game.getScreen(), lang.getString("LB_STOCK")).click(1, 1);
		} else {
			Ui.button(game.getScreen(), lang.getString("LB_MISS")).click(1, 1);
		}
		return true;
	}
}
