/*
 * Base for all players: holds the score, the hand of tiles and a missed-turn flag, reads name,
 * dress, address and self flag from a parameter map, and reports passes to the part. The base
 * doStep makes no move and returns false.
 */
package org.aldero.domino.logic.players;

import java.util.ArrayList;
import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.Tile;

public abstract class AbstractPlayer {
	
	int iScore;
	boolean isLastStepMissed = false;
	public int countLastStock = 0;
	
	ArrayList<Tile> tileSet = new ArrayList<Tile>();	
	
	private TreeMap pParams;
	
	DominoPart dPart;
	
	public AbstractPlayer(TreeMap aParams, DominoPart aPart) {
		pParams = aParams;
		dPart = aPart;
	}
	
	public boolean getIsLastStepMissed() {
		return isLastStepMissed;
	}	

	public int getScore() {
		return iScore;
	}
	
	public void setScore(int aScore) {
		iScore = aScore;
	}
	
	/**
	 * Appends to the current hand rather than replacing it, so tiles pile up unless the hand was
	 * first emptied, as both prep methods do.
	 */
	public void setTilesSet(ArrayList<Tile> ts) {
		tileSet.addAll(ts);
	}
	
	public ArrayList<Tile> getTilesSet() {
		return tileSet;
	}
	
	public boolean doStep() {
		return false;
	}
	
	public String getName() {
		if ((pParams != null) && (pParams.containsKey("name"))) {
			return pParams.get("name").toString();
		}
		else {
			return "";
		}		
	}
	
	public String getDress() {
		if ((pParams != null) && (pParams.containsKey("dress"))) {
			return pParams.get("dress").toString();
		}
		else {
			return "";
		}		
	}	
	
	public String getAddr() {
		if ((pParams != null) && (pParams.containsKey("addr"))) {
			return pParams.get("addr").toString();
		}
		else {
			return "";
		}		
	}
	
	/**
	 * True only when the "isself" value's text equals "1"; a null map or a missing key gives
	 * false.
	 */
	public boolean isSelf() {
		if ((pParams != null) && (pParams.containsKey("isself"))) {
			return pParams.get("isself").toString().equalsIgnoreCase("1") ? true : false;
		}
		else {
			return false;
		}		
	}	
		
	/**
	 * Marks the pass locally, then forwards it to the part with doInform unchanged.
	 */
	public void missStep(boolean doInform) {
		isLastStepMissed = true;
		dPart.currMissStep(doInform);
	}
	
	public int getSumTiles() {
		int s = 0;
		if (tileSet.size() > 0) {
			for (int i = 0; i < tileSet.size(); i++) {
				s += tileSet.get(i).getSumSides();
			}
			return s;
		}
		else {
			return s;
		}
	}
	
	/**
	 * Unlike prepToNewPart, this keeps the score and resets only the hand and the pass flag.
	 */
	public void prepToNewGame() {
		tileSet.clear();
		isLastStepMissed = false;
	}	
	
	public void prepToNewPart() {
		tileSet.clear();
		isLastStepMissed = false;
		iScore = 0;
	}	
	
	public void pushedTile(Tile tile) {
		isLastStepMissed = false;
	}
	

}
