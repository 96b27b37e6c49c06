/*
 * Builds scene2d UI pieces: a round-table layout of players, each with an avatar, a name label and
 * a remove button, plus modal message and prompt windows that fade in at the centre of the stage.
 * drawPlayers adds exactly three actors per player in a fixed order, and posPlayers reads them
 * back at indexes i*3, i*3+1 and i*3+2. The group must therefore hold those actors and nothing
 * else, in player order.
 */
package org.aldero.domino.ctrl;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.siondream.freegemas.LanguagesManager;

import org.aldero.domino.DominoGame;
import org.aldero.domino.logic.DominoConfig;
import org.aldero.domino.screens.CommonScreen;
import org.aldero.domino.screens.SelectPartnerScreen;
import org.aldero.domino.utils.ITableInterface;

public class WorldUtils {

	public void drawPlayers(final DominoGame game, boolean withButton,
			Group grTable, final DominoConfig dc, float xD, float yD, float wD,
			float hD,  float fScale, final ITableInterface tblInt) {

		// Clearing the group first keeps the i*3 indexing used by posPlayers correct.
		grTable.clear();
		for (int i = 0; i < dc.getPlayers().size(); i++) {
			final String aType = dc.getPlayers().get(i).get("type");
			final String aName = dc.getPlayers().get(i).get("name");
			final String sDress = dc.getPlayers().get(i).get("dress");

			Image im;
			// Loads an avatar chosen by the player's dress value; if loading throws, the default
			// person texture from the game's asset manager is used.
			try {
				im = new Image(new Texture("domino_imgs/persons/person"+sDress+".png"));
			} catch (Exception e) {
				im = new Image(game.getSrcManager().get("domino_imgs/persons/person.png", Texture.class));
			}
			
			Label lbN = new Label(aName, game.getSkin().getStyle("small", Label.LabelStyle.class));

			// The index is captured for the listener. For a SELF player the button opens the
			// options screen, with the partner screen as its back target; any other player is
			// removed from the config, and the table interface, if present, is told "del" with
			// that index.
			final int playerI=i;
			TextButton btC = new TextButton(" X ", game.getSkin());
			btC.setClickListener(new ClickListener() {
			    public void click(Actor actor, float x, float y) {
			    	if(dc.getPlayers().get(playerI).get("type").equalsIgnoreCase("SELF")){
			    		CommonScreen cs = game.getOptionsScreen();
			    		cs.setBackScreen(SelectPartnerScreen.class.toString());
			    		game.setScreen(cs);
			    	}else{
			    		dc.getPlayers().remove(playerI);
			    		if(tblInt!=null) tblInt.TablePartnerChanged("del",playerI);
			    	}
			    }
			});
			if(aType.equalsIgnoreCase("SELF")){
				btC.setText("...");
			}
			grTable.addActor(im);
			grTable.addActor(lbN);
			grTable.addActor(btC);
		}
		posPlayers(withButton,grTable, dc, xD, yD, wD,hD,fScale);
	}

	//круговой стол!!!
	public void posPlayers(boolean withButton, Group grTable, DominoConfig dc, float xD, float yD, float wD,float hD, float fScale){
		float fBodyOff = 0.4f;
		// Players are spread evenly clockwise from 270° at the bottom: four players sit at 270,
		// 180, 90 and 0. The step uses integer division, so there must be at least one player, and
		// seven players give 51°.
		float da = 360/dc.getPlayers().size() , sa=270;
		for(int i =0;i<dc.getPlayers().size();i++){
			Actor im = grTable.getActors().get(i*3+0);
			Actor lbN = grTable.getActors().get(i*3+1);
			Actor btC = grTable.getActors().get(i*3+2);

			im.scaleX = fScale; im.scaleY = fScale;
			im.width=wD/4f; im.height= im.width;
			float fw = (fScale*wD/4f);
			// The radius is half the scaled table width plus 0.4 of the scaled avatar width, so
			// avatars sit just beyond the table edge.
			float r = fScale * wD/2f + fw * fBodyOff;

			// The point on the circle is shifted by half the avatar width at the angle minus 90°
			// to set the avatar's corner.
			float x = (float) ( r*Math.cos((sa-i*da)*Math.PI/180) + (fw/2)*Math.cos((sa-i*da-90)*Math.PI/180) );
			float y = (float) ( r*Math.sin((sa-i*da)*Math.PI/180) + (fw/2)*Math.sin((sa-i*da-90)*Math.PI/180) );

			// Each avatar turns by minus i steps, so player 0 at the bottom stays upright.
			im.rotation = i*(-1)*da;
			im.x = x + xD + fScale*wD/2f;
			im.y = y + yD + fScale*hD/2f;

			// Names on the left half, from 90° to 270°, start at the avatar's x; the others move
			// one avatar width to the left.
			if(((sa-i*da)<=270) && ((sa-i*da)>=90)){
				lbN.x = im.x;
			}else{
				lbN.x = im.x - fw;
			}
			lbN.y = (float) (im.y + fw*Math.cos(im.rotation*Math.PI/180));
			
			if(withButton){
				// The label moves right by 1.5 button widths, and the button fills the gap to its
				// left on the same row.
				lbN.x+=(btC.width+btC.width/2f);
				btC.x = lbN.x - btC.width-btC.width/2f;
				btC.y = lbN.y; 
			}
			btC.visible=withButton;
		}
	}

	/**
	 * Shows a modal message window that starts transparent and fades in over 0.5 s. Its width is
	 * capped at three quarters of the screen width or 400, whichever is smaller, and it is centred
	 * on w by h. OK removes it from the stage.
	 */
	public void ShowMsg(String sMsg, Skin skin, final Stage stage, int w, int h) {
		Label lbWndCloseTitle = new Label("", skin.getStyle("big", Label.LabelStyle.class));
		lbWndCloseTitle.setText(sMsg);

		final Window wClose = new Window(skin);
		wClose.setModal(true);
		wClose.color.a = 0f;
		wClose.defaults().space(10, 10, 20, 10);
		wClose.pad(20, 20, 20, 20);
		wClose.row().center().colspan(2);
		wClose.add(lbWndCloseTitle).expand().fill();
		wClose.row().center().colspan(2);
		TextButton btClsOk = new TextButton(LanguagesManager.getInstance().getString("LB_OK"), skin);
		btClsOk.setClickListener(new ClickListener() {
			public void click(Actor actor, float x, float y) {
				stage.removeActor(wClose);
			}
		});
		wClose.add(btClsOk);
		wClose.width = (int) Math.min(w * 0.75f, 400);
		wClose.top();
		wClose.pack();
		wClose.x = w / 2 - wClose.width / 2;
		wClose.y = h / 2 - wClose.height / 2;
		stage.addActor(wClose);
		wClose.setModal(true);
		wClose.action(Sequence.$(FadeIn.$(0.5f)));
	}

	/**
	 * Works like ShowMsg but adds a text field, masked with '*' in password mode. OK passes the
	 * field's text to the listener and Cancel calls canceled(); either button then closes the
	 * window, and a null listener is allowed.
	 */
	public void ShowPromt(String sMsg, String sPromtDef, boolean isPass,
			final Input.TextInputListener onEvent,
			Skin skin, final Stage stage, int w, int h) {
		
		Label lbWndCloseTitle = new Label("", skin.getStyle("big", Label.LabelStyle.class));
		lbWndCloseTitle.setText(sMsg);
		
		final TextField edPromt = new TextField(skin);
		if (isPass) {
			edPromt.setPasswordMode(true);
			edPromt.setPasswordCharacter('*');
		}
		lbWndCloseTitle.setText(sMsg);
		
		final Window wClose = new Window(skin);
		wClose.setModal(true);
		wClose.color.a = 0f;
		wClose.defaults().space(10, 10, 20, 10);
		wClose.pad(20, 20, 20, 20);
		wClose.row().center().colspan(2);
		wClose.add(lbWndCloseTitle).expand().fill();
		wClose.row().center().colspan(2);
		wClose.add(edPromt).expandX().fillX();
		wClose.row().center();
		TextButton btClsOk = new TextButton(LanguagesManager.getInstance().getString("LB_OK"), skin);
		btClsOk.setClickListener(new ClickListener() {
			public void click(Actor actor, float x, float y) {
				if(onEvent!=null) onEvent.input(edPromt.getText());
				stage.removeActor(wClose);
			}
		});
		TextButton btClsCancel = new TextButton(LanguagesManager.getInstance().getString("LB_CANCEL"), skin);
		btClsCancel.setClickListener(new ClickListener() {
			public void click(Actor actor, float x, float y) {
				if(onEvent!=null) onEvent.canceled();
				stage.removeActor(wClose);
			}
		});
		wClose.add(btClsOk);
		wClose.add(btClsCancel);
		wClose.width = (int) Math.min(w * 0.75f, 400);
		wClose.top();
		wClose.pack();
		wClose.x = w / 2 - wClose.width / 2;
		wClose.y = h / 2 - wClose.height / 2;
		stage.addActor(wClose);
		wClose.setModal(true);
		wClose.action(Sequence.$(FadeIn.$(0.5f)));
	}
	
}
