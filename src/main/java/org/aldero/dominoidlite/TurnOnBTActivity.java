/*
 * Makes sure Bluetooth is on and then finishes with RESULT_OK. It looks up the shared adapter if
 * none is stored yet, and when the adapter is disabled it asks Settings.BT_SERVICE to enable it
 * and waits for the REQUEST_BT_ENABLED result. On a device without an adapter, the activity stays
 * open with no result set.
 */
package org.aldero.dominoidlite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.badlogic.gdx.Gdx;

import org.aldero.domino.DominoGame;
import org.aldero.dominoidlite.global.RequestResults;
import org.aldero.dominoidlite.global.Settings;

public class TurnOnBTActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_on_bt);
		
		if(Settings.BLUETOOTH_ADAPTER == null)
			Settings.BLUETOOTH_ADAPTER = BluetoothAdapter.getDefaultAdapter();
		if(Settings.BLUETOOTH_ADAPTER!=null) {
			if(!Settings.BLUETOOTH_ADAPTER.isEnabled()) {
				Settings.BT_SERVICE.EnableBTDevice(this);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_turn_on_bt, menu);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Gdx.app.log(DominoGame.LOG,this.getClass().toString()+" onActivityResult "+requestCode);
	
		switch(requestCode) {
		  case RequestResults.REQUEST_BT_ENABLED:
			  // The caller gets RESULT_OK whether or not the user agreed to enable Bluetooth,
			  // because resultCode is not checked.
			  setResult(RESULT_OK);
			  finish();
			  break;
		}
	}

}
