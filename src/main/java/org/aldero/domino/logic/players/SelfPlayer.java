/*
 * Handles a local human turn: doStep highlights playable tiles, then asks the current rule whether
 * drawing or passing is open and tells the part. This check is skipped on the part's first move
 * when this player makes it, and doStep always returns false.
 */
package org.aldero.domino.logic.players;

import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;

public class SelfPlayer extends AbstractPlayer {

	public SelfPlayer(TreeMap aParams, DominoPart aPart) {
		super(aParams, aPart);
	}
	
	public boolean doStep() {
		
		dPart.highlightRightlyTile();
		// Кроме первого хода партии, если его делает этот игрок
		if ((dPart.getNumStep() != 1) || (dPart.getCurrPlayer() != this)) {
			boolean f = dPart.getCurrRule().haveCurrRightlyTile();
			// With no playable tile, a pass is offered when the rule says the player cannot move,
			// or when it can move but passing is still allowed.
			if (!f) {
				if (dPart.getCurrRule().canCurrPlayerDoStep()) {
					dPart.informAboutUseStock();
					if (dPart.getCurrRule().canCurrPlayerMissStep()) {
						dPart.informAboutNoStep();
					}
				}
				else {
					dPart.informAboutNoStep();
				}
			}
			else {				
				if (dPart.getCurrRule().canCurrPlayerMissStep()) {
					dPart.informAboutNoStep();
				}
				if (dPart.getCurrRule().canCurrGetFromStock()) {
					dPart.informAboutUseStock();
				}				
			}			
		}
		return false;
	}	

}
