/*
 * Holds the setup of one domino game: the rule variant, whether the table is public and its
 * password, the tile set size, the player list and the connection environment. Players are stored
 * as string maps in the order they are added, and getSelfNum reports an index into that order.
 * Adding a player of type BT or NW sets a network flag that nothing here clears.
 */
package org.aldero.domino.logic;

import java.util.ArrayList;
import java.util.TreeMap;

import org.aldero.domino.logic.enums.TypesGameEnum;

public class DominoConfig {

	private boolean isPub;

	private TypesGameEnum tGame;
									
	/**
	 * One map per player, with keys type, name, dress, addr and isself; isself holds "1" or "0".
	 */
	ArrayList<TreeMap<String, String>> players = new ArrayList<TreeMap<String, String>>();
	
	private String sPassTbl; 

	/**
	 * The defaults describe the double-six set of 28 tiles; setComplect keeps the count matched to
	 * the set size.
	 */
	private int iComplect = 6;

	private int iComplectCount = 28;

	/**
	 * Only ENV has a default; TYPE, ADDR and NAME stay null until setTypeGameEnv is called.
	 */
	private String TGE_ENV = "LOCAL";
	private String TGE_TYPE;
	private String TGE_ADDR;
	private String TGE_NAME;
	
	private boolean isExistNetworkPlayer = false;
	
	public DominoConfig(TypesGameEnum aTypeGame) {
		sPassTbl = "";
		tGame = aTypeGame;
	}

	public boolean getIsPublic() {
		return isPub;
	}
	
	public String getPassTbl() {
		return sPassTbl;
	}
	
	public void setIsPublic(boolean v) {
		isPub = v;
	}

	public void setPassTbl(String p) {
		sPassTbl = p;
	}

	/**
	 * Returns the index of the first player whose type equals SELF, ignoring case, or -1 when
	 * there is none; every stored type must be non-null for the comparison.
	 */
	public int getSelfNum() {
		int iNum = -1;
		boolean f = false;
		for (int i = 0; !f && i < players.size(); i++) {
			if (players.get(i).get("type").equalsIgnoreCase("SELF")) {
				iNum = i;
				return iNum;
			}
		}
		return iNum;
	}
	
	public String getTGE_ENV() {
		return TGE_ENV;
	}
	public String getTGE_TYPE() {
		return TGE_TYPE;
	}
	public String getTGE_ADDR() {
		return TGE_ADDR;
	}
	public String getTGE_NAME() {
		return TGE_NAME;
	}
	public boolean getIsExistNetworkPlayer() {
		return isExistNetworkPlayer;
	}
	
	public int getComplect() {
		return iComplect;
	}

	public int getComplectCount() {
		return iComplectCount;
	}

	/**
	 * Accepts only 6, 9 or 12 and silently ignores any other value. The count is the number of
	 * pairs of distinct faces among n = v + 1 values, plus the n doubles: for 9, n = 10 gives 45 +
	 * 10 = 55; 6 gives 28 and 12 gives 91.
	 */
	public void setComplect(int v) {
		if (v == 6 || v == 9 || v == 12) {
			iComplect = v;
			int n = iComplect + 1;
			iComplectCount = ((n - 1) * n) / 2 + n;
		}

	}

	public void setGameRule(TypesGameEnum aTypeGame) {
		tGame = aTypeGame;
	}

	public void addPlayer(String sType, String sName, String sDress,
			String sAddr, boolean isSelf) {
		TreeMap<String, String> t = new TreeMap<String, String>();
		t.put("type", sType);
		t.put("name", sName);
		t.put("dress", sDress);
		t.put("addr", sAddr);
		t.put("isself", (isSelf ? "1" : "0"));
		players.add(t);
		// sType must be non-null; BT and NW match in any case.
		if (sType.equalsIgnoreCase("BT") || sType.equalsIgnoreCase("NW"))
			isExistNetworkPlayer = true;
	}
	
	/**
	 * Returns the live list, so changes made by callers change this config.
	 */
	public ArrayList<TreeMap<String, String>> getPlayers() {
		return players;
	}
	
	public TypesGameEnum getRule() {
		return tGame;
	}
	
	public void setTypeGameEnv(String aTGE_ENV, String aTGE_TYPE,
			String aTGE_ADDR, String aTGE_NAME) {
		TGE_ENV = aTGE_ENV;
		TGE_TYPE = aTGE_TYPE;
		TGE_ADDR = aTGE_ADDR;
		TGE_NAME = aTGE_NAME;
	}
	
}
