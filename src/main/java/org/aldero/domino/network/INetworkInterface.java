/*
 * Declares the operations an online-play backend offers to the game: switching the network on and
 * off, registering and signing in a user, creating, searching, joining, leaving and closing a
 * table, sending and fetching messages, and reading the table id, user id, public flag and last
 * error.
 */
package org.aldero.domino.network;

import org.json.JSONArray;

public interface INetworkInterface {
	
	public void TurnOnNetwork();
	
	public void DisposeNetwork();
	
	public boolean RegUser(String sLogin, String sPass, String sEMail);
	
	public boolean SignIn(String sLogin, String sPass);
	
	public String CreateTable(String sLogin, String sPass, String sTableJson, String sTablePass);
	
	public boolean getIsPublic();
	
	public String ConnectToTable(String sTableID, String sJoinRequest, String sTablePass);
	
	public String DisconnectFromCurrTable(String sMessage);
	
	public JSONArray SearchTable(String sLogin, String sPass, String sSearchText);
	
	public String getTableID();
	
	public boolean CloseTable();
	
	public boolean SendMessage(String sMsg);
	
	public String RecLastMsgs();
	
	public String getUID();
	
	public String getLastError();
}
