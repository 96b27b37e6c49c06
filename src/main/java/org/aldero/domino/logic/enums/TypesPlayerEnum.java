/*
 * Enumerates the player kinds (self, computer, Bluetooth and network) with ids 0 to 3; toString
 * returns the plain name.
 */
package org.aldero.domino.logic.enums;

import java.text.NumberFormat;
import java.util.Locale;

public enum TypesPlayerEnum {
	
	SELF("Self user", 0),
	COMP("Computer", 1),
	BTUSER("Bluetooth", 2),
	NWUSER("Network", 3);	
	
	private final String name;
	private final int id;
	
	
	TypesPlayerEnum(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
	
    public String getIdAsText() { 
        return NumberFormat.getIntegerInstance(Locale.US).format(id);
    }	
	
	public String toString() {
		return String.format(Locale.US, "%s", name);
	}		

}
