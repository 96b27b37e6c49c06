/*
 * Carries the outcome of a finished game: a fish flag, a winner number, a fisher number, and a
 * wins array kept as passed in.
 */
package org.aldero.domino.logic;

public class FinishGame {

	boolean isFish; 
	int iNumWin;
	int iNumFisher;
	int[] iGrWins = null;

	public FinishGame(boolean aIsFish, int aNumWin, int aNumFisher,
			int[] aGrWins) {

		isFish = aIsFish;
		iNumWin = aNumWin;
		iNumFisher = aNumFisher;
		iGrWins = aGrWins;

	}

	public boolean getIsFish() {
		return isFish;
	}

	public int getNumWin() {
		return iNumWin;
	}

	public int getNumFisher() {
		return iNumFisher;
	}

	public int[] getGrWins() {
		return iGrWins;
	}
}
