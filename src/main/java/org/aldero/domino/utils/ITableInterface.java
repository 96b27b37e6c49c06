package org.aldero.domino.utils;

public interface ITableInterface {

	/**
	 * Notifies that a seat at the table changed: sCmd is "add", "edit" or "del" for player iNum.
	 */
	void TablePartnerChanged(String sCmd, int iNum);
	
}
