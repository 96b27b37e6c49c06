/*
 * Hosts the libGDX DominoGame and connects the Android-side Bluetooth and network services to its
 * screens. onCreate builds both services with their handlers, stores them in Settings and gives
 * them to the game before initialize starts it. Incoming data arrives on the handlers, is parsed
 * as JSON and reposted with Gdx.app.postRunnable. As a result, ReceivedMessage and WasConnected
 * run on the render thread, where they dispatch on the exact class of the current screen. Activity
 * results for enabling Bluetooth and picking a device are routed to the screens the same way.
 */
package org.aldero.dominoidlite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.ArrayList;

import org.aldero.domino.DominoGame;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.screens.BTMultiplayerScreen;
import org.aldero.domino.screens.DominoPartScreen;
import org.aldero.domino.screens.NWMultiplayerScreen;
import org.aldero.domino.screens.SelectPartnerScreen;
import org.aldero.dominoidlite.bluetooth.BluetoothService;
import org.aldero.dominoidlite.global.ActivityUtils;
import org.aldero.dominoidlite.global.RequestResults;
import org.aldero.dominoidlite.global.Settings;
import org.aldero.dominoidlite.network.NetworkService;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DominoidActivity extends AndroidApplication {
	protected String sError;
	
	private DominoGame dg = null;
		
	// SECTION BLUETOOTH AREA
	private final Handler mHandler = new Handler() {
		// Received text not yet taken off as a complete JSON object; lastPart is the time, in
		// milliseconds, of the last chunk.
		private String buffer = "";
		private long lastPart = 0;
		private String remoteAddr;
		
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NWCmd.MESSAGE_STATE_CHANGE:
            	Gdx.app.log(DominoGame.LOG,"MESSAGE_STATE_CHANGE: "+msg.arg1);
                break;
            case NWCmd.MESSAGE_READ:
            	String sRemoteAddr = "";
            	
            	byte[] readBuf;
            	// When arg2 is 2, obj is a list of [sender address, bytes]; otherwise obj is the
            	// raw bytes and the address stays empty.
            	if(msg.arg2==2) {
            		@SuppressWarnings("unchecked")
					ArrayList<Object> parts = (ArrayList<Object>) msg.obj;
            		sRemoteAddr = (String) parts.get(0);
            		readBuf = (byte[]) parts.get(1);
            	} else {
            		readBuf = (byte[]) msg.obj;
            	}
            	
            	remoteAddr = sRemoteAddr;
            	
                // construct a string from the valid bytes in the buffer
                String readMessage = new String(readBuf, 0, msg.arg1);
                
                // A chunk arriving more than 5000 ms after the previous one drops any leftover
                // text. For example, a chunk at t=1000 followed by one at t=7000 gives 7000 >
                // 6000, so the buffer resets.
                if(System.currentTimeMillis() > (lastPart + 5000)) {
                	buffer = "";
                }
                buffer = buffer + readMessage;
                lastPart = System.currentTimeMillis();

        		// Each complete JSON message at the head of the buffer is taken off and posted, in
        		// order, to the libGDX render thread, where the screens live; a partial message
        		// stays in the buffer until the rest arrives.
        		try {
        			while(buffer.length() > 0) {
        				JSONTokener tokener = new JSONTokener(buffer);
        				// Parses one object from the head of the buffer, and nextTo('\0') keeps
        				// the trimmed rest. For example, {"a":1}{"b":2 posts {"a":1}, leaves
        				// {"b":2, and the next pass throws on the incomplete text, ending the loop
        				// with the buffer kept and the error text appended to sError.
        				final String message = new JSONObject(tokener).toString();
        				buffer = tokener.nextTo('\0');
        				// Copied into a local because the runnable runs later, when the remoteAddr
        				// field may already hold another sender.
        				final String addr = remoteAddr;
        				Gdx.app.postRunnable(new Runnable() {
        					@Override
        					public void run() {
        						ReceivedMessage("BT",addr,message);
        					}
        				});
        			}
        		} catch(Exception e) {
        			sError += e.getMessage();
        		}
        		
            	break;
            // Reports a finished connection by name and address to the current screen on the
            // render thread.
            case NWCmd.MESSAGE_DEVICE_NAME:
                // save the connected device's name
                final String mConnectedDeviceName = msg.getData().getString(NWCmd.DEVICE_NAME);
                final String mConnectedDeviceAddr = msg.getData().getString(NWCmd.DEVICE_ADDR);
                
                Gdx.app.postRunnable(new Runnable() {
                	@Override
                	public void run() {
                		WasConnected(mConnectedDeviceAddr,mConnectedDeviceName);
                	}
                });
                break;
            }
        }
    };
    
    /**
     * Handles messages from the network service, where each message arrives whole as [sender uid,
     * text]. Text that fails to parse as JSON is dropped silently.
     */
    private final Handler mHandlerNW = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NWCmd.MESSAGE_READ:
                @SuppressWarnings("unchecked")
				ArrayList<Object> parts = (ArrayList<Object>) msg.obj;
                final String sRemoteUID = (String) parts.get(0);
                final String readMessage = (String) parts.get(1);
                
                try {
                	JSONObject json = new JSONObject(readMessage);
                	if(json!=null) {
	            		 Gdx.app.postRunnable(new Runnable() {
	            			 @Override
	            			 public void run() {
	            				 ReceivedMessage("NW",sRemoteUID,readMessage);
	            			 }
	            		 });
                	}
                } catch(Exception e) {
                	
            	}
                
                break;
            }
        }
    };
    
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = false;
        
        dg = new DominoGame();
        
        // The services exist before initialize, so the game has them from its first screen.
        // Settings also makes them reachable from the other activities.
        Settings.BT_SERVICE = new BluetoothService(this, mHandler);
        Settings.NW_SERVICE = new NetworkService(mHandlerNW);
        
        dg.setAndroidActivity(new ActivityUtils(this));
        dg.setBluetoothService(Settings.BT_SERVICE);
        dg.setNetworkService(Settings.NW_SERVICE);
        
        initialize(dg, cfg);
    }
    
	@Override
    public void onStart() {
    	super.onStart();
		Gdx.app.log(DominoGame.LOG, "App START");
    }
    
	@Override
    public void onResume() {
    	super.onResume();
		Gdx.app.log(DominoGame.LOG, "App RESUME");
    }
    
	@Override
    public void onPause() {
    	super.onPause();
		Gdx.app.log(DominoGame.LOG, "App PAUSE");
    }
    
	@Override
    public void onStop() {
    	super.onStop();
		Gdx.app.log(DominoGame.LOG, "App STOP");
    }
	
	@Override
    public void onRestart() {
    	super.onRestart();
		Gdx.app.log(DominoGame.LOG, "App RESTART");
    }
    
	@Override
    public void onDestroy() {
		Gdx.app.log(DominoGame.LOG, "App DESTROY");
    	super.onDestroy();
    }
    
	@Override
    public void onSaveInstanceState(Bundle outState) {
		Gdx.app.log(DominoGame.LOG, "App SAVE STATE");
    	super.onSaveInstanceState(outState);
    	// Writes a fixed test value that onRestoreInstanceState reads back and logs.
    	outState.putString("proba","megaproba");
    }
    
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		Gdx.app.log(DominoGame.LOG, "App LOAD STATE");
		super.onRestoreInstanceState(savedInstanceState);
		Gdx.app.log(DominoGame.LOG, "App TEST:"+savedInstanceState.getString("proba"));
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held back key. The activity
		// finishes with RESULT_OK and no exit animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.setResult(RESULT_OK,new Intent());
			finish();
			
			overridePendingTransition(0,0);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Gdx.app.log(DominoGame.LOG,this.getClass().toString()+" onActivityResult "+requestCode);
		
		switch(requestCode) {
		  case RequestResults.REQUEST_BT_ENABLED:
			  // Screens are matched by exact class, so a subclass of one of these screens is not
			  // notified. The result is passed on whatever resultCode the user gave.
			  if((dg!=null) && (dg.getScreen()!=null)) {
				  if(dg.getScreen().getClass()==SelectPartnerScreen.class) {
					  ((SelectPartnerScreen)(dg.getScreen())).BT_DeviceWasEnabled();
				  } else {
					  if(dg.getScreen().getClass()==BTMultiplayerScreen.class) {
						  ((BTMultiplayerScreen)(dg.getScreen())).BT_DeviceWasEnabled();
					  }
				  }
			  }
			  break;
		  case RequestResults.REQUEST_BT_SELECTED:
			  // BTSelectActivity returns 3 together with an intent, while a cancel returns 0 and
			  // is skipped. The connection is started before the screen is told which address was
			  // chosen.
			  if((resultCode>0) && (dg!=null) && (dg.getScreen()!=null)) {
				  String addr = data.getStringExtra(RequestResults.EXTRA_DEVICE_ADDRESS);
				  
				  if(Settings.BT_SERVICE != null) {
					  Settings.BT_SERVICE.ConnectToBTDevice(addr);
					  
					  if(dg.getScreen().getClass()==SelectPartnerScreen.class) {
						  ((SelectPartnerScreen)(dg.getScreen())).BT_DeviceSelected(addr);
					  } else {
						  if(dg.getScreen().getClass()==BTMultiplayerScreen.class) {
							  ((BTMultiplayerScreen)(dg.getScreen())).BT_DeviceSelected(addr);
						  }
					  }
				  }
			  }
			  break;
		}
	}
	
	/**
	 * Runs on the render thread and expects a current screen. Only DominoPartScreen receives the
	 * sender type, "BT" or "NW", through the game's current part. Messages that arrive while any
	 * other unlisted screen is showing are dropped.
	 */
	public void ReceivedMessage(String sTypeSndr, String sAddr, String sMsg) {
		if(dg.getScreen().getClass()==SelectPartnerScreen.class) {
			((SelectPartnerScreen)(dg.getScreen())).ReceivedMessage(sAddr,sMsg);
		} else {
			if(dg.getScreen().getClass()==BTMultiplayerScreen.class) {
				((BTMultiplayerScreen)(dg.getScreen())).BT_ReceivedMessage(sAddr,sMsg);
			} else {
				if(dg.getScreen().getClass()==NWMultiplayerScreen.class) {
					((NWMultiplayerScreen)(dg.getScreen())).NW_ReceivedMessage(sAddr,sMsg);
				} else {
					if(dg.getScreen().getClass()==DominoPartScreen.class) {
						dg.getDominoPart().ReceivedMessage(sTypeSndr,sAddr,sMsg);
					}
				}
			}
		}
	}
	
	/**
	 * Only the partner selection and Bluetooth multiplayer screens are told about a new
	 * connection.
	 */
	public void WasConnected(String sAddr, String sName) {
		if(dg.getScreen().getClass()==SelectPartnerScreen.class) {
			((SelectPartnerScreen)(dg.getScreen())).BT_WasConnected(sAddr,sName);
		} else {
			if(dg.getScreen().getClass()==BTMultiplayerScreen.class) {
				((BTMultiplayerScreen)(dg.getScreen())).BT_WasConnected(sAddr,sName);
			}
		}
	}
}
