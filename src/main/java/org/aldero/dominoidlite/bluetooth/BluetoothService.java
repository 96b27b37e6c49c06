/*
 * Runs the Bluetooth link for network play. ConnectToBTDevice dials out and StartListening
 * accepts, each on a background thread, and every resulting socket goes through connected. There
 * the socket and device name are stored under the remote address, the handler gets a
 * MESSAGE_DEVICE_NAME message, and a reader thread starts. Received bytes, and a built disconnect
 * command when a link ends, reach the handler as MESSAGE_READ messages. SendMessage writes to the
 * socket found by address, and DisposeBluetooth closes the server and every socket, which ends the
 * accept and reader threads. The two maps are only touched under this object's lock.
 */
package org.aldero.dominoidlite.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeMap;

import org.aldero.domino.bluetooth.IBluetoothDevice;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.dominoidlite.BTSelectActivity;
import org.aldero.dominoidlite.TurnOnBTActivity;
import org.aldero.dominoidlite.global.RequestResults;
import org.aldero.dominoidlite.global.Settings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bluetooth through the default adapter: RFCOMM connections kept by the remote address, each read
 * on its own thread and reported to the activity's handler as NWCmd messages.
 */
public class BluetoothService implements IBluetoothDevice {
	private Activity activity;
	private Handler mHandler;
	private BluetoothAdapter adapter;
	private BluetoothServerSocket serverSocket = null;
	/**
	 * Open sockets keyed by remote address; names holds the device name under the same key, and
	 * both maps change together under the lock.
	 */
	private TreeMap<String, BluetoothSocket> sockets = new TreeMap<String, BluetoothSocket>();
	private TreeMap<String, String> names = new TreeMap<String, String>();
	/**
	 * Message of the latest IOException from any thread; it stays empty until one happens and is
	 * never reset.
	 */
	private String sError = "";

	public BluetoothService(Activity aActivity, Handler aHandler) {
		activity = aActivity;
		mHandler = aHandler;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public boolean getIsBluetoothSupport() {
		return adapter != null;
	}

	@Override
	public boolean getIsBluetoothEnable() {
		return adapter != null && adapter.isEnabled();
	}

	@Override
	public String getLastError() {
		return sError;
	}

	@Override
	public synchronized TreeMap<String, String> getConnectedDevices() {
		// A copy is returned, so callers can iterate it while reader threads remove entries.
		return new TreeMap<String, String>(names);
	}

	@Override
	public TreeMap<String, String> getPairedDevices() {
		TreeMap<String, String> pd = new TreeMap<String, String>();
		// With no adapter, or no bonded set, the result is an empty map.
		Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
		if (bonded != null) {
			for (BluetoothDevice d : bonded) pd.put(d.getAddress(), d.getName());
		}
		return pd;
	}

	@Override
	public void TurnOnBluetooth() {
		activity.startActivityForResult(new Intent(activity, TurnOnBTActivity.class), RequestResults.REQUEST_BT_ENABLED);
	}

	@Override
	public void ShowDialogDiscoverability() {
		activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
	}

	@Override
	public void ShowDialogNewBTDevice() {
		activity.startActivityForResult(new Intent(activity, BTSelectActivity.class), RequestResults.REQUEST_BT_SELECTED);
	}

	@Override
	public void EnableBTDevice(Object aActivity) {
		((Activity) aActivity).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), RequestResults.REQUEST_BT_ENABLED);
	}

	@Override
	public void ConnectToBTDevice(final String addr) {
		// Connecting blocks, so it runs on its own thread. A failure is only stored in sError, and
		// the handler hears nothing of it.
		new Thread(new Runnable() {
			public void run() {
				try {
					BluetoothDevice device = adapter.getRemoteDevice(addr);
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(Settings.APP_UUID);
					// Discovery is cancelled before connect, as a running scan competes with the
					// connection.
					adapter.cancelDiscovery();
					socket.connect();
					connected(socket, device);
				} catch (IOException e) {
					sError = e.getMessage();
				}
			}
		}).start();
	}

	@Override
	public synchronized void StartListening() {
		// A second call while already listening does nothing, so at most one accept thread runs
		// per server socket.
		if (serverSocket != null) return;
		try {
			serverSocket = adapter.listenUsingRfcommWithServiceRecord(Settings.NAME, Settings.APP_UUID);
		} catch (IOException e) {
			sError = e.getMessage();
			return;
		}
		// The thread keeps its own reference because DisposeBluetooth nulls the field; closing
		// this socket makes accept throw, which ends the loop.
		final BluetoothServerSocket ss = serverSocket;
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// Each accepted client goes to connected and the loop waits for the next,
						// so several devices can join.
						BluetoothSocket socket = ss.accept();
						connected(socket, socket.getRemoteDevice());
					}
				} catch (IOException e) {
					// the server socket was closed
				}
			}
		}).start();
	}

	/**
	 * Keeps the connection, tells the handler who connected, then reads on its own thread until
	 * the connection ends, which reaches the handler as that device leaving the table.
	 */
	private void connected(final BluetoothSocket socket, BluetoothDevice device) {
		final String addr = device.getAddress();
		synchronized (this) {
			// A new socket for an address already present replaces the old entry; the old reader
			// then finds it is no longer current and exits without a report.
			sockets.put(addr, socket);
			names.put(addr, device.getName());
		}
		Message msg = mHandler.obtainMessage(NWCmd.MESSAGE_DEVICE_NAME);
		Bundle b = new Bundle();
		b.putString(NWCmd.DEVICE_NAME, device.getName());
		b.putString(NWCmd.DEVICE_ADDR, addr);
		msg.setData(b);
		mHandler.sendMessage(msg);

		new Thread(new Runnable() {
			public void run() {
				// Each read yields up to 1024 bytes, copied to the exact length read, so one sent
				// message may arrive split over several reports.
				byte[] buffer = new byte[1024];
				try {
					InputStream in = socket.getInputStream();
					// The loop ends when read returns -1 at end of stream, or when it throws
					// because the socket was closed.
					int n;
					while ((n = in.read(buffer)) > 0) report(addr, Arrays.copyOf(buffer, n));
				} catch (IOException e) {
					sError = e.getMessage();
				}
				synchronized (BluetoothService.this) {
					// Only a socket still registered under its address is removed and reported. If
					// DisposeBluetooth cleared the maps or a newer socket took its place, the
					// thread ends silently.
					if (sockets.get(addr) != socket) return;
					sockets.remove(addr);
					names.remove(addr);
				}
				try {
					// The loss reaches the handler in the same form as received data: a JSON
					// object with CMD_DISCONN_FROM_TABLE as cmd and the address as player.
					JSONObject jm = new JSONObject();
					jm.put("cmd", NWCmd.CMD_DISCONN_FROM_TABLE);
					jm.put("player", addr);
					report(addr, jm.toString().getBytes());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void report(String addr, byte[] bytes) {
		ArrayList<Object> o = new ArrayList<Object>();
		o.add(addr);
		o.add(bytes);
		// arg1 is the byte count and arg2 is 2; obj is a list holding the address and then the
		// bytes.
		mHandler.obtainMessage(NWCmd.MESSAGE_READ, bytes.length, 2, o).sendToTarget();
	}

	@Override
	public void DisposeBluetooth() {
		ArrayList<BluetoothSocket> all;
		synchronized (this) {
			// The sockets are copied and the maps cleared under the lock, then closed outside it.
			// Each woken reader finds its address gone and sends no disconnect report.
			all = new ArrayList<BluetoothSocket>(sockets.values());
			sockets.clear();
			names.clear();
			try {
				if (serverSocket != null) serverSocket.close();
			} catch (IOException e) {
				sError = e.getMessage();
			}
			serverSocket = null;
		}
		for (BluetoothSocket s : all) {
			try {
				s.close();
			} catch (IOException e) {
				sError = e.getMessage();
			}
		}
	}

	@Override
	public void SendMessage(String addr, String message) {
		BluetoothSocket socket;
		synchronized (this) {
			socket = sockets.get(addr);
		}
		// An unknown address drops the message with no error recorded.
		if (socket == null) return;
		try {
			// The string is written with the platform default charset and no delimiter, so message
			// boundaries are not marked on the wire.
			socket.getOutputStream().write(message.getBytes());
			socket.getOutputStream().flush();
		} catch (IOException e) {
			sError = e.getMessage();
		}
	}

	@Override
	public String getLocalAddr() {
		// An empty string stands for an absent adapter.
		return adapter != null ? adapter.getAddress() : "";
	}
}
