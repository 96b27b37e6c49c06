package org.aldero.domino.utils;

public interface ITableInterface {

	/**
	 * Notifies that the partner at the given table changed.
	 */
	void TablePartnerChanged(String sPartnerName, int table);
	
}
