/*
 * Network opponent that reuses the Bluetooth player's next-step messaging unchanged.
 */
package org.aldero.domino.logic.players;

import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;

public class NetworkPlayer extends BluetoothPlayer {

	public NetworkPlayer(TreeMap aParams, DominoPart aPart) {
		super(aParams, aPart);
	}
	

	
}
