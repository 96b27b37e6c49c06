/*
 * Lets a client search for network tables and join one. The search button sends the stored account
 * name and password, plus the typed text, through the game's network utilities, and shows the
 * returned JSON array as one button per table. Clicking a table asks for a password if the table
 * is closed, leaves any current table, then sends an invite request. Incoming network messages are
 * handled here too: table-info updates build a DominoConfig, store it on the game and list the
 * players in the info label, and a start command begins the remote game with that stored config.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.ArrayList;
import java.util.TreeMap;

import org.aldero.domino.DominoGame;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.ctrl.WorldUtils;
import org.aldero.domino.logic.DominoConfig;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NWMultiplayerScreen extends CommonScreen {
	
	private ScrollPane spTblList;
	private Table tBig, tbl, tbList;
	private TextField edSearch;
	private TextButton btSearch; 
	private Label lbInfo;
	private String TGE_ENV, TGE_Type;
	private WorldUtils worldUtils;
	/**
	 * Maps each listed table id to its hidden "..." label so that a click can show it; it is
	 * cleared and refilled whenever a new list is shown.
	 */
	private TreeMap<String, Label> arNWIcon = new TreeMap<String, Label>();
	/**
	 * Holds the ids of tables whose "cls" field is "1"; clicking one of these asks for a password
	 * before connecting.
	 */
	private ArrayList<String> passTables = new ArrayList<String>();
	
	
	public NWMultiplayerScreen(DominoGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		
		setTitle(lang.getString("TIT_NW_MULTIPLAYER"));
		setBackScreen(SelectMultiplayerScreen.class.toString());
		
		// TGE_ENV is sent as the player's "t" field in join requests, and with TGE_Type it is set
		// on each DominoConfig built from table updates.
		TGE_ENV = "NW";
		TGE_Type = "Client";
		
		worldUtils = new WorldUtils();
	}
	
	
	@Override
	public void resize(int width,int height) {
		super.resize(width, height);
		
		// Each resize builds a new widget tree, so the typed search text and any list shown before
		// are replaced by empty widgets.
		tBig = new Table(skin);
		tBig.row();

		tbl = new Table(skin);
		tbl.row().colspan(2);
		lbInfo = new Label(lang.getString("LB_NW_SEARCH_INFO"),skin);
		lbInfo.setWrap(true);
		tbl.add(lbInfo).expandX().fillX();
		tbl.row();
		edSearch =  new TextField("", skin);
		// 10 = top-left alignment
		tbl.add(edSearch).expandX().fillX().align(10).top();
		
		btSearch = new TextButton(lang.getString("LB_SEARCH_TBL"), skin);
		btSearch.setClickListener(new ClickListener(){
			@Override
			public void click(Actor actor, float x, float y) {
				if (game.getNWUtils() != null){
					// Both stored credentials must be non-empty; otherwise a message points the
					// user to the options and no search is sent.
					if (!game.getPref_AccName().equalsIgnoreCase("") && !game.getPref_AccPass().equalsIgnoreCase("")){
						JSONArray ja = game.getNWUtils().SearchTable(game.getPref_AccName(), game.getPref_AccPass(), edSearch.getText());
						ShowTabelsList(ja);
					}
					else worldUtils.ShowMsg(lang.getString("MSG_INPUT_L_P_ON_OPTION"), skin, stage, w, h);
				}
			}
			
		});
		tbl.add(btSearch).top();
		tbl.row().colspan(2);
		
		spTblList = new ScrollPane(skin);
		spTblList.setStyle(skin.getStyle("gray", ScrollPane.ScrollPaneStyle.class));
		tbl.add(spTblList).expand().fill();
		tbList = new Table(skin);
		spTblList.setWidget(tbList);
		
		tbl.pack();
		
		tBig.add(tbl).fill().expand().top().left();
		spList.setWidget(tBig);
	}
	
	protected void ShowTabelsList(JSONArray ja){
		// A null or empty result keeps the previous list, labels and password set as they were.
		if (ja != null && ja.length() > 0)
		{
			arNWIcon.clear();
			tbList.clear();
			passTables.clear();
			// A JSON error in one entry prints its trace and skips that entry; the loop goes on
			// with the next one.
			for (int i = 0; i < ja.length(); i++)
			{
				try {
					JSONObject jo = ja.getJSONObject(i);
					tbList.row();
					
					String sTID = jo.getString("tid");
					String sV = jo.getString("name");
					String sP = jo.getString("cls");
					if (sP.equalsIgnoreCase("1")) passTables.add(sTID);
					String sRN = jo.getString("rule");
					String sRule = "";
					
					boolean f = false;
					// Finds the first rule whose text id matches "rule", ignoring case; if none
					// matches, the rule text stays empty.
					for (int j=0; !f && j<TypesGameEnum.values().length; j++)
					{
						if (TypesGameEnum.values()[j].getIdAsText().equalsIgnoreCase(sRN)) 
						{
							f = true;
							sRule = lang.getString(TypesGameEnum.values()[j].getName());
						}
					}
					
					TextButton btD = new TextButton(skin);
					Table tbInfo = new Table();
					tbInfo.row();
					Label lbW = new Label("...", skin.getStyle("medium_gray", Label.LabelStyle.class));
					lbW.visible = false;
					arNWIcon.put(sTID, lbW);
					tbInfo.add(lbW).expandX().fillX();
					// For example, entry 0 of a closed table named Club with id 7 reads "1. *****
					// Club", then the rule on a second line, then "(TableID: 7)".
					Label lb = new Label((i+1)+". "+(sP.equalsIgnoreCase("1") ? "*****" : "")+" "+sV+"\n"+sRule+" (TableID: "+sTID+")", skin.getStyle("medium_gray", Label.LabelStyle.class));
					tbInfo.add(lb).expandX().fillX().align(10);
					btD.add(tbInfo);
					
					btD.setClickListener(new ClickListener(){
						@Override
						public void click(Actor actor, float x, float y) {
							// Joining goes through getNWUtils(), so the click needs it.
							if (game.getNWUtils() != null){
								// Shows the "..." label as a waiting sign while the join is
								// handled.
								if (arNWIcon.containsKey(sTID)){ 
									arNWIcon.get(sTID).visible = true;
								}
								
								if (passTables.contains(sTID)){
									// The entered text is used as the table password; cancelling
									// does nothing, so no connection is tried.
									worldUtils.ShowPromt(
											lang.getString("MSG_INPUT_TABELS_PASS"), "", true, new Input.TextInputListener(){
												@Override
												public void input(String text) {
													ConnectToTabel(sTID, text);
												}

												@Override
												public void canceled() {
												}
												
											}, skin, stage, w, h);
								}
								else ConnectToTabel(sTID, "");
							}
						}
					});
					
					tbList.add(btD).expandX().fillX().top();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			tbList.top();
			tbList.pack();
		}
	}
	
	private void ConnectToTabel(String sTID, String sTblPass){
		if (game.getNWUtils() != null)
		{
			// A non-empty table id means the client already sits at a table, so a disconnect
			// carrying this player's UID is sent before the new join request.
			if (!game.getNWUtils().getTableID().equalsIgnoreCase("")) 
			{
				try {
					JSONObject jr = new JSONObject();
					jr.put("cmd", NWCmd.CMD_DISCONN_FROM_TABLE); 
					jr.put("player", game.getNWUtils().getUID());
					game.getNWUtils().DisconnectFromCurrTable(jr.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			try {
				JSONObject jr = new JSONObject();
				// The join request carries a player object with the environment tag, the player's
				// name and the dress preference.
				jr.put("cmd", NWCmd.CMD_SEND_REQ_FOR_INVITE);
				JSONObject js = new JSONObject();
				js.put("t", TGE_ENV);
				js.put("n", game.getPref_Name());
				js.put("d", game.getPref_Dress());
				jr.put("player", js);
				
				String r = game.getNWUtils().ConnectToTable(sTID, jr.toString(), sTblPass);
				// A null reply or "OK" shows nothing; any other reply is used as a language key
				// for the message shown.
				if (r != null){
					if (!r.equalsIgnoreCase("OK")) worldUtils.ShowMsg(lang.getString(r), skin, stage, w, h);
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void render(float delta){
		super.render(delta);
	}

	/**
	 * Acts on the "cmd" field: table-info updates and part starts are handled, other commands are
	 * ignored, and malformed JSON prints a stack trace.
	 */
	public void NW_ReceivedMessage(String sAddr, String sMsg){
		
		 JSONObject jm; 
	     try {
			jm = new JSONObject(sMsg);
			if (jm != null)
			{ 
				String sCmd = jm.getString("cmd");
				if (sCmd.equalsIgnoreCase(NWCmd.CMD_UPDATE_INFO_TABLE)){
					UpdatePlayers(jm);
				}
				else if (sCmd.equalsIgnoreCase(NWCmd.CMD_START_PART)) {
					// Starts with the config stored by the latest table-info update.
					game.StartNewRemotePart(game.getDominoConfig(), jm);
				}
			}
		} catch (JSONException e) { e.printStackTrace();  }
	}
	
	private void UpdatePlayers(JSONObject jm){
		if (jm != null)
		{
			String sOwn = "";
			// A missing "own" field leaves the owner name empty, and the update still goes on.
			try { sOwn = jm.getString("own"); } catch (JSONException e) { e.printStackTrace(); }
			String s = lang.getString("LB_BT_CONNECTED_TO", sOwn)+"\n";
			
			try {
				int idRule = jm.getInt("rn"); 
				boolean f = false; 
				int i = 0;
				TypesGameEnum tRule = null;
				while (!f && i<TypesGameEnum.values().length){
					if (TypesGameEnum.values()[i].getId() == idRule)
					{
						f = true;
						tRule = TypesGameEnum.values()[i];
					}
					i++;
				}
				
				// If the rule id is unknown, no config is built and the label shows only the
				// connected line and the wait line.
				if (f){
					int iDmnSet = jm.getInt("cm");
					s += lang.getString("LB_RULE")+": "+lang.getString(tRule.getName())+"\n";
					s += lang.getString("LB_DOMINO_COMPLECT")+": "+iDmnSet+"x"+iDmnSet+"\n";
					JSONArray jp = jm.getJSONArray("pls");
					
					DominoConfig dc = new DominoConfig(tRule);
					dc.setComplect(iDmnSet);
					for (i = 0; i < jp.length(); i++){
						JSONObject jop = jp.getJSONObject(i);
						
						String t = jop.getString("t");
						String n = jop.getString("n");
						String d = jop.getString("d");
						String a = jop.getString("a");
						
						boolean bs = false;
						// The entry whose "a" equals this client's UID becomes "SELF" and is
						// flagged; any other entry tagged "SELF" becomes "OWN". For example, an
						// owner sent as SELF with a=X, seen by a client with a=Y, is listed as
						// OWN.
						if (a.equalsIgnoreCase(game.getNWUtils().getUID())) bs = true;
						if (bs) t = "SELF";
						else if (t.equalsIgnoreCase("SELF")) t = "OWN";
						
						dc.addPlayer(t, n, d, a, bs);
						
						// The label key is built from the type in upper case, e.g.
						// "LB_PLAYER_OWN".
						s += (i+1)+ ". "+n+" (" +lang.getString("LB_PLAYER_"+t.toUpperCase())+") \n";
					}
					// Tags the config with the environment, the client type, "TO_SERVER" and
					// "INTERNET", then stores it on the game in place of the earlier one.
					dc.setTypeGameEnv(TGE_ENV, TGE_Type, "TO_SERVER", "INTERNET");
					game.setDominoConfig(dc);
				}
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			// The wait line is added even after a JSON error, so the info label can show partial
			// text.
			s += lang.getString("LB_BT_WAIT_START_GAME"); 
			lbInfo.setText(s);
			// Re-packs the table so the layout fits the new wrapped text.
			tbl.pack();
		}
	}

}
