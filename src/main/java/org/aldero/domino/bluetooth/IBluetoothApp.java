/*
 * Callback for incoming Bluetooth messages and newly made connections.
 */
package org.aldero.domino.bluetooth;

public interface IBluetoothApp {

	public void ReceivedMessage(String ForName, String message);
	public void WasConnected(String ForName,String addr);
	
	
	
	
	
}
