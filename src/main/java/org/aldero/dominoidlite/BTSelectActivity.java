/*
 * Lets the user scan for nearby Bluetooth devices that are not yet paired and pick one. The chosen
 * address goes back to the caller with result code 3. A single broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, fills two parallel lists: display strings and addresses.
 * The click handler reads those lists by list position. The adapter is shared with other
 * activities through Settings.BLUETOOTH_ADAPTER, which onCreate sets before any use. Closing,
 * selecting and destroying all cancel discovery.
 */
package org.aldero.dominoidlite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.aldero.domino.DominoGame;
import org.aldero.dominoidlite.global.RequestResults;
import org.aldero.dominoidlite.global.Settings;

public class BTSelectActivity extends Activity {
	private Button btClose;
	private Button btNewScan;

	private ListView lstNew;
	/**
	 * Rows shown in the list view, in the same order as mNewDeviceAddrs. After a scan that finds
	 * nothing, it holds only the "No devices" row.
	 */
	private List<String> mNewDevices = new ArrayList<String>();
	
	private ArrayList<String> mNewDeviceAddrs = new ArrayList<String>();
	
	private List<String> mPairedDevices = new ArrayList<String>();
	
	private AdapterView.OnItemClickListener onDeviceClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			// Scanning is stopped before the address is handed back, because the caller starts
			// connecting to that device next.
			Settings.BLUETOOTH_ADAPTER.cancelDiscovery();
			// the "No devices" placeholder has no address
			if(pos >= mNewDeviceAddrs.size()) {
				return;
			}
			String addr = mNewDeviceAddrs.get(pos);
			
			Intent intent = new Intent();
			intent.putExtra(RequestResults.EXTRA_DEVICE_ADDRESS, addr);
			// Code 3 is positive, which DominoidActivity's REQUEST_BT_SELECTED branch needs
			// (resultCode > 0) before it connects. RESULT_CANCELED is 0, so closing instead is
			// ignored there.
			setResult(3,intent);
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_btselect);
		
		// Both actions go to the same receiver, which tells them apart by the intent's action.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(mReceiver, filter);
		
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);
		
		// The adapter is stored globally; it is null on devices without Bluetooth.
		Settings.BLUETOOTH_ADAPTER = BluetoothAdapter.getDefaultAdapter();
		
		btClose = (Button) findViewById(R.id.btClose);
		btNewScan = (Button) findViewById(R.id.btScan);
		
		lstNew = (ListView) findViewById(R.id.new_devices);
		// The adapter wraps mNewDevices itself, so the view updates after the list changes and
		// notifyDataSetChanged is called.
		lstNew.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,mNewDevices));
		lstNew.setOnItemClickListener(onDeviceClickListener);
		
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Settings.BLUETOOTH_ADAPTER!=null)
					Settings.BLUETOOTH_ADAPTER.cancelDiscovery();
				setResult(RESULT_CANCELED,null);
				finish();
			}
		});
		
		btNewScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are cleared together so positions in the list view keep matching
				// mNewDeviceAddrs.
				mNewDeviceAddrs.clear();
				mNewDevices.clear();
				((ArrayAdapter<?>) lstNew.getAdapter()).notifyDataSetChanged();
				
				if(Settings.BLUETOOTH_ADAPTER != null) {
					if(Settings.BLUETOOTH_ADAPTER.isDiscovering()) {
						Settings.BLUETOOTH_ADAPTER.cancelDiscovery();
					}
					Settings.BLUETOOTH_ADAPTER.startDiscovery();
				}
			}
		});
				
		// Paired devices are read at once only if the adapter already reports enabled. Otherwise
		// BTDeviceWasEnabled runs only when a REQUEST_BT_ENABLED result with RESULT_OK reaches
		// onActivityResult.
		if(Settings.BLUETOOTH_ADAPTER != null) {
			Settings.BT_SERVICE.TurnOnBluetooth();
			if(Settings.BLUETOOTH_ADAPTER.isEnabled()) {
				BTDeviceWasEnabled();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_btselect, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(Settings.BLUETOOTH_ADAPTER!=null)
			Settings.BLUETOOTH_ADAPTER.cancelDiscovery();
		
		// Removes the receiver registered for both actions in onCreate, so no broadcast reaches
		// the destroyed activity.
		this.unregisterReceiver(mReceiver);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Gdx.app.log(DominoGame.LOG,"onActivityResult "+requestCode);
		switch(requestCode) {
			case RequestResults.REQUEST_BT_ENABLED:
				if (resultCode == Activity.RESULT_OK) {
        			// Bluetooth is now enabled
					Gdx.app.log(DominoGame.LOG,"BT has been enabled!");
        			BTDeviceWasEnabled();
        		} else {
					Gdx.app.log(DominoGame.LOG,"BT not enabled");
        		}
        		break;
		}
	}
	
	/**
	 * Rebuilds mPairedDevices as "name\naddress" strings from the bonded set. Clearing first keeps
	 * repeated calls from adding duplicates. Requires Settings.BLUETOOTH_ADAPTER to be non-null.
	 */
	public void BTDeviceWasEnabled() {
		mPairedDevices.clear();
		
		Set<BluetoothDevice> pairedDevices = Settings.BLUETOOTH_ADAPTER.getBondedDevices();
		if(pairedDevices != null) {
			for(BluetoothDevice device : pairedDevices) {
				mPairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		}
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped so that only new devices are listed.
				if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
					return;
				}
				
				String sDeviceInfo = device.getName() + " (" + device.getAddress() + ")";
				 
				// Duplicates are found by the display string. A device reported twice in one scan
				// gives one row, while two devices with the same name but different addresses both
				// appear. The address is appended only together with its string, which keeps both
				// lists aligned.
				if(mNewDevices.indexOf(sDeviceInfo) == -1) {
					mNewDevices.add(sDeviceInfo);
					mNewDeviceAddrs.add(device.getAddress());
					((ArrayAdapter<?>) lstNew.getAdapter()).notifyDataSetChanged();
				}
			} else {
				if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
		            BTSelectActivity.this.setProgressBarIndeterminateVisibility(false);
		            // The placeholder goes into the display list only, and the next scan clears it
		            // with everything else.
		            if (mNewDevices.size() == 0) {
		                mNewDevices.add("No devices"); 
		            }
		            
		            // A fresh adapter over the same list redraws the rows once discovery ends.
		            lstNew.setAdapter(new ArrayAdapter<String>(BTSelectActivity.this,android.R.layout.simple_list_item_1,mNewDevices));
				}
			}
		}
    };
}
