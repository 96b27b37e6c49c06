package org.aldero.domino.logic.players;

import java.util.ArrayList;
import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.SuggestTile;
import org.aldero.domino.logic.Tile;

public class ComputerPlayer extends AbstractPlayer {
	
	public ComputerPlayer(TreeMap aParams, DominoPart aPart) {
		super(aParams, aPart);
	}	
	
	public boolean doStep() {
		boolean f = false;
		Tile t;
		ArrayList<SuggestTile> st;
		// Keeps moving while a push returns true, so one call can place several tiles in a row; a
		// pass ends the row.
		do {
			t = dPart.getCurrRule().doAutoStep();
			if (t == null) {
				// не смогли выбрать фишку и нет фишек или
				// нет проходящей фишки и больше фишек в банке
				missStep(true);
				isLastStepMissed = true;
				f = false;
			}
			else {
				st = dPart.getCurrRule().offerSuggestTile(t); // массив возможных вариантов хода						
				f = dPart.pushSuggestTileOnTable(
						dPart.getCurrRule().doAutoStepSelectSuggest(st), true);
				isLastStepMissed = false;
			}
			if (f) {
				try {
					// Pause of 200 to 300 ms between chained moves so they are visible one by one.
					Thread.sleep(200 + Math.round(Math.random()*100));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while(f); 		
		return true;
	}
	
}
