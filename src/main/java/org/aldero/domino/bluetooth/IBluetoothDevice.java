/*
 * Bluetooth contract the game holds and hands to each part: support and enable checks, device
 * lists as sorted string maps, system dialogs, connecting by address, listening, and per-address
 * messaging.
 */
package org.aldero.domino.bluetooth;

import java.util.TreeMap;

public interface IBluetoothDevice {

	public boolean getIsBluetoothSupport();
	
	public boolean getIsBluetoothEnable();
	
	public String getLastError();
	
	public TreeMap<String, String> getConnectedDevices();
	
	public TreeMap<String, String> getPairedDevices();
	
	public void TurnOnBluetooth();
	
	public void ShowDialogDiscoverability();
	
	public void ShowDialogNewBTDevice();
	
	public void ConnectToBTDevice(String addr);
	
	public void EnableBTDevice(Object aActivity);
			
	public void StartListening();
	
	public void DisposeBluetooth();
	
	/**
	 * addr selects which connection the message goes to.
	 */
	public void SendMessage(String addr, String message);
	
	public String getLocalAddr();
}
