/*
 * Screen where this device waits to join a Bluetooth game. One button turns Bluetooth on or off,
 * another opens the discoverability dialog, and a label shows the connection state. The game calls
 * the public BT_ callbacks. BT_WasConnected stores the host's address and name in the TGE_ fields,
 * and BT_ReceivedMessage later uses them to answer an invite, while UpdatePlayers copies them into
 * the DominoConfig. The connection must therefore come before any invite. show must also run
 * before resize, and resize before any callback, because the callbacks pack tbl.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import org.aldero.domino.DominoGame;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.logic.DominoConfig;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTMultiplayerScreen extends CommonScreen {

	private Label 		lbBT;
	private TextButton 	btStartBT;
	private Label		lbDS;
	private TextButton 	btStartBTDiscAble;
	private Label		lbConnectInfo;
	
	private Table	tbl, tBig;
	
	public BTMultiplayerScreen(DominoGame game) {
		super(game);
	}
	
	@Override
	public void show(){
		super.show();
		setTitle(lang.getString("TIT_BT_MULTIPLAYER"));
		setBackScreen(SelectMultiplayerScreen.class.toString());
		
		lbBT = new Label(lang.getString("LB_BT_WAIT_INVITE"), skin);
		lbBT.setWrap(true);
		
		btStartBT = new TextButton(skin);
		btStartBT.setText(lang.getString("LB_ON"));
		btStartBT.setClickListener(new ClickListener(){

			@Override
			public void click(Actor actor, float x, float y) {
				// Any other text starts TurnOnBluetooth but leaves the text as it is. The button
				// reads Off only after BT_DeviceWasEnabled is called back.
				if(game.getBTUtils()!=null){
					// Once Bluetooth is in use the button reads Off and stops it instead.
					if(btStartBT.getText().toString().equals(lang.getString("LB_BT_OFF"))){
						game.getBTUtils().DisposeBluetooth();
						btStartBT.setText(lang.getString("LB_ON"));
						// Clears the connection text so no stale host name remains once Bluetooth
						// is off.
						lbConnectInfo.setText("");
					} else
						game.getBTUtils().TurnOnBluetooth();
				}
			}

		});
		
		lbDS = new Label(lang.getString("LB_BT_SET_DISCABLE"), skin);
		lbDS.setWrap(true);
		
		btStartBTDiscAble = new TextButton(skin);
		btStartBTDiscAble.setText(lang.getString("LB_ON"));
		btStartBTDiscAble.setClickListener(new ClickListener(){

			@Override
			public void click(Actor actor, float x, float y) {
				if(game.getBTUtils()!=null){
					game.getBTUtils().ShowDialogDiscoverability();
				}
			}

		});
		
		lbConnectInfo = new Label("",skin);
		lbConnectInfo.setWrap(true);
	}
	
	@Override
	public void resize(int w, int h){
		super.resize(w, h);
		// Both tables are rebuilt on every resize, but the labels and buttons are the ones created
		// in show, so show must already have run.
		tBig = new Table(skin);
		tBig.row();
		tbl = new Table(skin);
		tbl.defaults().pad(10);
		tbl.row();
		// 10 = top-left alignment
		tbl.add(lbBT).fillX().expandX().align(10);
		tbl.add(btStartBT);
		tbl.row();
		tbl.add(lbDS).fillX().expandX().align(10);
		tbl.add(btStartBTDiscAble);
		// The info label spans both columns below the two label/button rows.
		tbl.row().colspan(2);
		tbl.add(lbConnectInfo).expand().fill().align(10);
		tbl.pack();
		tBig.add(tbl).fill().expand().top();
		tBig.pack();
		spList.setWidget(tBig);
	}
	
	@Override
	public void render(float dt){
		super.render(dt);
	}
	
	/**
	 * Rebuilds the info text and the DominoConfig from a table message with keys own, rn, cm and
	 * pls. A missing own leaves the host name empty and goes on. If no rule has the id rn, no
	 * config is built and only the header and the waiting line are shown. A JSONException part way
	 * through stops the player loop, skips setDominoConfig, and still shows the text gathered so
	 * far.
	 */
	private void UpdatePlayers(JSONObject jm){
		if(jm!=null){
			String sOwn = "";
			try {
				sOwn = jm.getString("own");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String s = lang.getString("LB_BT_CONNECTED_TO", sOwn)+"\n";
			try {
				int idRule = jm.getInt("rn");
				boolean f = false;
				int i = 0;
				TypesGameEnum tRule = null;
				while(!f && i<TypesGameEnum.values().length ){
					if(TypesGameEnum.values()[i].getId()==idRule){
						f = true;
						tRule = TypesGameEnum.values()[i];
					}
					i++;
				}
				if(f){
					int iDmnSet = jm.getInt("cm");
					s += lang.getString("LB_RULE")+": "+lang.getString(tRule.getName())+"\n";
					// The set size is shown squared as text; for example cm = 6 gives "6x6".
					s += lang.getString("LB_DOMINO_COMPLECT")+": "+String.valueOf(iDmnSet)+"x"+String.valueOf(iDmnSet)+"\n";
					JSONArray jp = jm.getJSONArray("pls");
					DominoConfig dc = new DominoConfig(tRule);
					dc.setComplect(iDmnSet);
					for(i = 0; i<jp.length(); i++){
						JSONObject jop = jp.getJSONObject(i);
						String t = jop.getString("t"); //type
						String n = jop.getString("n"); //name
						String d = jop.getString("d"); //dress
						String a = jop.getString("a"); //address
						boolean bs = false;
						if(a.equalsIgnoreCase(game.getBTUtils().getLocalAddr())){ bs = true; }
						// The entry whose address matches the local adapter becomes SELF. Any
						// other entry that arrived marked SELF (the sender's own entry) is
						// relabelled OWN. So a host entry {t:"SELF", a:<host address>} is added
						// here as OWN.
						if(bs){ t="SELF"; }else{ if(t.equalsIgnoreCase("SELF")){t = "OWN";} }
						dc.addPlayer(t, n, d, a, bs);
						s += String.valueOf(i+1)+". "+n+" ("+lang.getString("LB_PLAYER_"+t.toUpperCase())+") \n";
					}
					// Passes the connection values recorded by BT_WasConnected; before a
					// connection they are still null.
					dc.setTypeGameEnv(TGE_ENV, TGE_Type, TGE_ADDR, TGE_NAME);
					game.setDominoConfig(dc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			s+=lang.getString("LB_BT_WAIT_START_GAME");
			lbConnectInfo.setText(s);
			tbl.pack();
		}
	}
	
	/**
	 * Starts listening and switches the button to Off only when Bluetooth is both supported and
	 * enabled. Otherwise the screen is left unchanged.
	 */
	public void BT_DeviceWasEnabled(){
		if(game.getBTUtils()!=null && game.getBTUtils().getIsBluetoothSupport() && game.getBTUtils().getIsBluetoothEnable()){
			game.getBTUtils().StartListening();
			btStartBTDiscAble.visible = true;
			btStartBT.setText(lang.getString("LB_BT_OFF"));
			lbConnectInfo.setText(lang.getString("LB_BT_LISTENING"));
			tbl.pack();
		}
	}
	
	public void BT_DeviceSelected(String addr){
		
	}
	
	/**
	 * Connection environment, role, host address and host name, all set together by
	 * BT_WasConnected.
	 */
	private String TGE_ENV;
	private String TGE_Type;
	private String TGE_ADDR;
	private String TGE_NAME;
	
	/**
	 * Parses each incoming message and dispatches on its cmd field. Unknown commands are ignored,
	 * and text that is not valid JSON is only printed as a stack trace.
	 */
	public void BT_ReceivedMessage(String sAddr, String sMsg){
		try {
			JSONObject jm = new JSONObject(sMsg);
			if(jm!=null){
				String sCmd = jm.getString("cmd");
				// The player list is stored first, so the config exists when the reply goes out.
				// The reply carries this player's environment, name and dress back to the host
				// address saved at connection time.
				if(sCmd.equalsIgnoreCase(NWCmd.CMD_INVITE_TO_TABLE)){
					UpdatePlayers(jm);
					if(game.getBTUtils()!=null){
						JSONObject jr = new JSONObject();
						jr.put("cmd", NWCmd.CMD_RECEIVED_INVITE);
						JSONObject js = new JSONObject();
						js.put("t", TGE_ENV);
						js.put("n", game.getPref_Name());
						js.put("d", game.getPref_Dress());
						jr.put("player", js);
						game.getBTUtils().SendMessage(TGE_ADDR, jr.toString());
					}
				} else if(sCmd.equalsIgnoreCase(NWCmd.CMD_UPDATE_INFO_TABLE)){
					UpdatePlayers(jm);
				} else if(sCmd.equalsIgnoreCase(NWCmd.CMD_START_PART)){
					// Starts the part with the config built by the most recent invite or update.
					// If neither has arrived, the config is whatever the game held before.
					game.StartNewRemotePart(game.getDominoConfig(), jm);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void BT_WasConnected(String sAddr, String sName){
		// These values are what the invite reply and the player config later send and store.
		TGE_ENV = "BT";
		TGE_Type = "Client";
		TGE_ADDR = sAddr;
		TGE_NAME = sName;
		lbConnectInfo.setText(lang.getString("LB_BT_CONNECTED_TO", sName));
		tbl.pack();
	}
	
}
