/*
 * Holds shared activity request codes and the extra key used to return a chosen device address.
 */
package org.aldero.dominoidlite.global;

public class RequestResults {
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_BT_ENABLED = 2;
	public static final int REQUEST_BT_SELECTED = 3;
}
