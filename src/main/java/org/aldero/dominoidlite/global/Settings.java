/*
 * Holds app-wide state in static fields that other code reads and assigns: the app name and UUID,
 * a setup flag, the Bluetooth adapter, and the single Bluetooth and network service instances.
 */
package org.aldero.dominoidlite.global;

import android.bluetooth.BluetoothAdapter;

import java.util.UUID;

import org.aldero.dominoidlite.bluetooth.BluetoothService;
import org.aldero.dominoidlite.network.NetworkService;

public class Settings {
	public static final String NAME = "Dominoid";
    public static UUID APP_UUID = UUID.fromString("f39f0d1a-dcfd-46e7-9a3d-ed28678154ae");
    public static boolean setuped = false;
    public static BluetoothAdapter BLUETOOTH_ADAPTER = null;
    public static BluetoothService BT_SERVICE = null;
    public static NetworkService NW_SERVICE = null;
    // The game server's address; the system property points runs and tests at another server.
    public static String SERVER_URL = System.getProperty("dominoid.server.url", "http://game-server.example/dominoidserver/index.php");
}
