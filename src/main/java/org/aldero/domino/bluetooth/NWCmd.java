/*
 * Shared constants for Bluetooth and network messaging: command strings sent as message text,
 * integer codes for message kinds, and key names for device name, address and toast text.
 */
package org.aldero.domino.bluetooth;

public class NWCmd {

	// Message commands for network
	
	public static String CMD_INVITE_TO_TABLE = "INVITE_TO_TABLE";
	public static String CMD_UPDATE_INFO_TABLE = "UPDATE_INFO_TABLE";
	public static String CMD_RECEIVED_INVITE = "RECEIVED_INVITE";
	public static String CMD_START_PART = "START_PART";
	public static String CMD_NEXT_STEP = "NEXT_STEP";
	public static String CMD_PUSH_TILE_ON_TABLE = "PUSH_TILE_ON_TABLE";
	/**
	 * The text sent differs from the constant's name: CMD_TAKE_FROM_STOCK sends TAKE_FROM_BAZAR,
	 * so both peers must match on the string, not the name.
	 */
	public static String CMD_TAKE_FROM_STOCK = "TAKE_FROM_BAZAR";
	public static String CMD_MISSED_STEP = "MISSED_STEP";
	public static String CMD_STEP_DONE = "STEP_DONE";
	public static String CMD_FINISH_GAME = "FINISH_GAME";
	public static String CMD_FINISH_PART = "FINISH_PART";
	public static String CMD_SEND_REQ_FOR_INVITE = "REQ_FOR_INVITE";
	public static String CMD_DISCONN_FROM_TABLE = "DISCON_FROM_TBL";
		
	// Message type constants
	
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_ADDR = "device_addr";
	public static final String TOAST = "toast";
	
}
