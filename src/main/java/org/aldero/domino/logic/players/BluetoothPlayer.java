/*
 * Stands for an opponent on another device: doStep makes no local move, but sends a JSON next-step
 * command with the current player number through the part and returns false.
 */
package org.aldero.domino.logic.players;

import java.util.TreeMap;

import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.logic.DominoPart;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothPlayer extends AbstractPlayer {
	
	public BluetoothPlayer(TreeMap aParams, DominoPart aPart) {
		super(aParams, aPart);
	}
	
	public boolean doStep() {
		if (dPart != null) {
			JSONObject jm = new JSONObject();
			try {
				jm.put("cmd", NWCmd.CMD_NEXT_STEP);
				jm.put("howstep", dPart.getNumCurrPlayer());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dPart.NW_SendToOwnPart(jm);			
		}		
		return false;
	}
	
}
