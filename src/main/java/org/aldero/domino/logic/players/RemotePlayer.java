/*
 * Player with only base behaviour: doStep makes no move and returns false.
 */
package org.aldero.domino.logic.players;

import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;

public class RemotePlayer extends AbstractPlayer {

	public RemotePlayer(TreeMap aParams, DominoPart aPart) {
		super(aParams, aPart);
	}

}
