package org.aldero.domino.network;

import org.json.JSONArray;

/**
 * Network operations used by the game for online play; implementations keep the current table ID,
 * user ID and last error between calls.
 */
public interface INetworkInterface {
	
	public void TurnOnNetwork();
	
	public void DisposeNetwork();
	
	public boolean RegUser(String sLogin, String sPass, String sName);
	
	public boolean SignIn(String sLogin, String sPass);
	
	public String CreateTable(String sName, String sRuleName, String sComlect, String sKeyPass);
	
	public boolean getIsPublic();
	
	public String ConnectToTable(String sTableID, String sPlayerName, String sPlayerDress);
	
	public String DisconnectFromCurrTable(String sTableID);
	
	public JSONArray SearchTable(String sTableID, String sRuleName, String sTableName);
	
	public String getTableID();
	
	public boolean CloseTable();
	
	public boolean SendMessage(String sMsg);
	
	public String RecLastMsgs();
	
	public String getUID();
	
	public String getLastError();
}
