/*
 * Defines four character difficulty levels, each pairing a name string, a description string, a
 * numeric id from 1 to 4 and a dress string; all text output uses the US locale.
 */
package org.aldero.domino.logic.enums;

import java.text.NumberFormat;
import java.util.Locale;

public enum TypesCharEnum {
	
	EASY("CN_Easy", "CD_Easy", 1, "-1"),
	MEDIUM("CN_Medium", "CD_Medium", 2, "-2"),
	HARD("CN_Hard", "CD_Hard", 3, "-3"),
	EXTRA("CN_Extra", "CD_Extra", 4, "-4");	
	
	private String desc;
	private final String name;
	private final int id;
	private String sDress;
	
	
	TypesCharEnum(String name, String desc, int id, String sDress) {
		this.desc = desc; 
		this.name = name;
		this.id = id;
		this.sDress = sDress;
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
	
	public String getDress() {
		return sDress;
	}
	
    /**
     * Formats the id with the US integer format, so HARD gives "3".
     */
    public String getIdAsText() { 
        return NumberFormat.getIntegerInstance(Locale.US).format(id);
    }
	
	public String toString() {
		return String.format(Locale.US, "%s", name);
	}	

}
