/*
 * Lists the game variants, each with a lock flag, name and description strings, an id, the
 * tile-set sizes 6, 9 and 12, and the allowed player counts for each size. The two player-count
 * methods turn a set size into a row of that table.
 */
package org.aldero.domino.logic.enums;

import java.text.NumberFormat;
import java.util.Locale;

public enum TypesGameEnum {
	
	/**
	 * Row i of the player-count table belongs to set size i of complects: sizes 6, 9 and 12 allow
	 * 2–4, 2–7 and 2–8 players here.
	 */
	TRADITIONAL(false, "GN_Trad", 0, "GD_Trad", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}}),
	/**
	 * MUGGINS alone also allows a single player with the 9 and 12 sets.
	 */
	MUGGINS(false, "GN_Muggins", 7, "GD_Muggins", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {1, 2, 3, 4, 5, 6, 7}, {1, 2, 3, 4, 5, 6, 7, 8}}),
	BLOCK(false, "GN_Block", 11, "GD_Block", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}}),
	KOZEL(false, "GN_Kozel", 1, "GD_Kozel", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}}),
	BLITZ(true, "GN_Blitz", 10, "GD_Blitz", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}}),
	BLINKBLITZ(true, "GN_Blinkblitz", 15, "GD_Blinkblitz", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}}),
	ALL3(true, "GN_All3", 12, "GD_All3", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}}),
	BERGEN(true, "GN_Bergen", 14, "GD_Bergen", new int[]{6, 9, 12}, new int[][]{{2, 3, 4}, {2, 3, 4, 5, 6, 7}, {2, 3, 4, 5, 6, 7, 8}});	
	
	private boolean isLock;
	private final String name;
	private final int id;
	private final String desc;
	private int[] complects; 
	private int[][] playerCounts;
	
	
	TypesGameEnum(boolean isLock, String name, int id, String desc, int[] aComplects, int[][] aPlayerCounts) {
		this.isLock = isLock;
		this.name = name;
		this.id = id;
		this.desc = desc; 
		this.complects = aComplects;
		this.playerCounts = aPlayerCounts;
	}

	public boolean getIsLock() {
		return isLock;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDesc() {
		return desc;
	}	

	public int getId() {
		return id;
	}
	
	public int[] getTypeComplect() {
		return complects;
	}		
	
	/**
	 * Returns true only when iC is 6, 9 or 12 and iPls appears in that size's row; any other size
	 * gives false. For example (9, 1) is true for MUGGINS and false for every other variant.
	 */
	public boolean getIsTrustCntPlayers(int iC, int iPls) {
		if (iC == 6) {
			for (int i = 0; i < playerCounts[0].length; i++) {
				if (playerCounts[0][i] == iPls) {
					return true;
				}
			}
		}
		if (iC == 9) {
			for (int i = 0; i < playerCounts[1].length; i++) {
				if (playerCounts[1][i] == iPls) {
					return true;
				}
			}			
		}
		if (iC == 12) {
			for (int i = 0; i < playerCounts[2].length; i++) {
				if (playerCounts[2][i] == iPls) {
					return true;
				}
			}					
		}
		
		return false;
	}
	
	/**
	 * Builds a comma-separated list of the allowed counts. Any size other than 9 or 12 falls back
	 * to row 0, so both 6 and 7 give "2,3,4".
	 */
	public String getTrustCntsPlayers(int iC) {
		String s = "";
		int j = 0;
		if (iC == 9) {
			j = 1;
		}			
		if (iC == 12) {
			j = 2;
		}
		for (int i = 0; i < playerCounts[j].length; i++) {
			s += String.valueOf(playerCounts[j][i]) + ",";
		}		
		// Drops the trailing comma; the emptiness check matters only for an empty row.
		if (!s.equalsIgnoreCase("")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}	
	
    public String getIdAsText() { 
        return NumberFormat.getIntegerInstance(Locale.US).format(id);
    }
	
	public String toString() {
		return String.format(Locale.US, "%s", name);
	}	
	

}
