/*
 * Builds a per-profile options form inside the shared scroll pane and writes it back to the game's
 * preferences. Each resize rebuilds the whole table and reads every stored value under a key made
 * of "p", the last profile id and a suffix, so profile "2" reads its name from "p2name". The
 * registration and sign-in buttons pass the account fields to the game's network helper and report
 * the result on the button text and through WorldUtils messages. A character picker steps through
 * person pictures, and the save button copies every control back into preferences.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import org.aldero.domino.DominoGame;
import org.aldero.domino.ctrl.WorldUtils;

public class OptionsScreen extends CommonScreen {

	/**
	 * Every resize recreates these controls, and the click listeners and SavePref read them
	 * through these fields, so they use the controls of the latest layout.
	 */
	private TextField edN;
	private TextField edUN;
	private TextField edUP;
	private TextField edUM;
	private Slider slVol;
	
	private TextButton btUT;
	private TextButton btURU;

	
	private TextButton cbSE;
	private TextButton cbPSE;
	private Table tbOpts;
	private TextButton btPrevChar;
	private TextButton btNextChar;
	private Image imChar;
	
	/**
	 * Created in show; the click listeners use it for pop-up messages, so it has to be set before
	 * any click.
	 */
	private WorldUtils wu;
	/**
	 * Index of the chosen character picture, from 0 to maxChar inclusive; with maxChar 3 the
	 * pictures person0.png to person3.png can be reached.
	 */
	int nChar=0;
	int maxChar = 3;

	public OptionsScreen(DominoGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		setTitle(lang.getString("TIT_OPTIONS"));
		wu = new WorldUtils();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		// This profile id is the middle part of every preference key below and in SavePref.
		String lP = game.getLastProfileId();

		tbOpts = new Table(skin);

		tbOpts.width = width;
		tbOpts.defaults().pad(4);

		tbOpts.row().pad(8, 8, 8, 8);
		Label lbName = new Label(lang.getString("LB_YOU_NAME"), skin);
		lbName.setWrap(true);
		tbOpts.add(lbName).expand().fillX();

		edN = new TextField(skin);
		// When no name is stored, the localized label text itself is shown as the default name.
		edN.setText(game.getPref().getString("p"+lP+"name", lang.getString("LB_YOU_NAME")));

		tbOpts.add(edN).expand().fillX().pad(0, 20, 0, 20);	

		tbOpts.row().pad(8, 8, 8, 8);
		Label lbUN = new Label(lang.getString("LB_YOU_UNAME"), skin);
		lbUN.setWrap(true);
		tbOpts.add(lbUN).expand().fillX();

		edUN = new TextField(skin);
		edUN.setText(game.getPref().getString("p"+lP+"uname", ""));

		tbOpts.add(edUN).expand().fillX().pad(0, 20, 0, 20);
		
		tbOpts.row().pad(8, 8, 8, 8);
		Label lbUP = new Label(lang.getString("LB_YOU_UPASS"), skin);
		lbUP.setWrap(true);
		tbOpts.add(lbUP).expand().fillX();

		edUP = new TextField(skin);
		// Only the display is masked; the password is loaded from and saved to preferences as
		// plain text.
		edUP.setPasswordMode(true);
		edUP.setPasswordCharacter('*');
		edUP.setText(game.getPref().getString("p"+lP+"upass", ""));

		tbOpts.add(edUP).expand().fillX().pad(0, 20, 0, 20);
		
		tbOpts.row().pad(8, 8, 8, 8);
		Label lbUM = new Label(lang.getString("LB_YOU_UEMAIL"), skin);
		lbUM.setWrap(true);
		tbOpts.add(lbUM).expand().fillX();

		edUM = new TextField(skin);
		edUM.setText(game.getPref().getString("p"+lP+"uemail", ""));

		tbOpts.add(edUM).expand().fillX().pad(0, 20, 0, 20);
		
		tbOpts.row().pad(8, 8, 8, 8);
		Label lbURU= new Label(lang.getString("LB_YOU_UREGUSER"), skin);
		lbURU.setWrap(true);
		tbOpts.add(lbURU).expand().fillX();

		btURU = new TextButton(skin);
		btURU.setText(lang.getString("LB_YOU_REGUSER"));
		// Reads the three account fields at click time, so it registers what is typed now rather
		// than what was loaded.
		btURU.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				String sU = edUN.getText();
				String sP = edUP.getText();
				String sM = edUM.getText();
				// If any field is empty, a message is shown and nothing is sent; if all are filled
				// but there is no network helper, the click does nothing.
				if (sU.equalsIgnoreCase("")||sP.equalsIgnoreCase("")||sM.equalsIgnoreCase("")) {
					wu.ShowMsg(lang.getString("MSG_NAME_PASS_OR_EMAIL_EMPTY"), skin, stage, w, h);
				}
				else {
					if (game.getNWUtils()!=null) {
						boolean registered = game.getNWUtils().RegUser(sU, sP, sM);
						if (registered) {
							btURU.setText(lang.getString("LB_YOU_REGUSER")+" Ok!");
						}
						else {
							btURU.setText(lang.getString("LB_YOU_REGUSER")+" Failed!");
							// The helper's last error is used as a language key to look up the
							// message that is shown.
							wu.ShowMsg(lang.getString(game.getNWUtils().getLastError()), skin, stage, w, h);
						}
					}
				}
			}		
		});
		
		tbOpts.add(btURU).expand().fillX().pad(0, 20, 0, 20);
		
		tbOpts.row().pad(8, 8, 8, 8);
		Label lbUT = new Label(lang.getString("LB_YOU_UTEST"), skin);
		lbUT.setWrap(true);
		tbOpts.add(lbUT).expand().fillX();

		btUT = new TextButton(skin);
		btUT.setText(lang.getString("LB_YOU_TEST"));
		btUT.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				String sU = edUN.getText();
				String sP = edUP.getText();
				// Sign-in is tried only when user and password are both filled and a network
				// helper exists, and otherwise the click does nothing; the email field plays no
				// part.
				if (!sU.equalsIgnoreCase("") && !sP.equalsIgnoreCase("") && game.getNWUtils()!=null) {
					boolean signedIn = game.getNWUtils().SignIn(sU, sP);
					if (signedIn) {
						btUT.setText(lang.getString("LB_YOU_TEST")+" Ok!");
					}
					else {
						btUT.setText(lang.getString("LB_YOU_TEST")+" Failed!");
						wu.ShowMsg(lang.getString(game.getNWUtils().getLastError()), skin, stage, w, h);
					}
				}
			}		
		});
		
		tbOpts.add(btUT).expand().fillX().pad(0, 20, 0, 20);
		
		tbOpts.row().pad(8, 8, 8, 8);
		Label lbDress = new Label(lang.getString("LB_YOU_DRESS"), skin);
		lbDress.setWrap(true);
		tbOpts.add(lbDress).expand().fillX();

		// Stored picture index, which defaults to 0 for a new profile.
		nChar = game.getPref().getInteger("p"+lP+"dress", 0);
				
		Table tb = new Table(skin);
		
		tb.row();
		
		btPrevChar = new TextButton(" < ", skin);
		
		// The character picture of an earlier layout is freed before a new one is loaded.
		if (imChar != null) imChar.getRegion().getTexture().dispose();
		// If no picture can be loaded for the stored index, the first picture is shown and the
		// index is reset to 0, so the next save stores 0.
		try {
			Texture td = new Texture("domino_imgs/persons/person"+String.valueOf(nChar)+".png");
			imChar = new Image(td);
		}
		catch (Exception e) {
			Texture td = new Texture("domino_imgs/persons/person0.png");
			imChar = new Image(td);
			nChar=0;
		}
		
		btNextChar = new TextButton(" > ", skin);
		
		// The arrows stop reacting at the ends of the range: at index 0 only next responds, and at
		// 3 only previous.
		btPrevChar.touchable = (nChar>0);
		btNextChar.touchable = (nChar<maxChar); 
		
		btPrevChar.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				// The index is checked again, so it never goes below zero; the old texture is
				// disposed before the region is replaced, so only one picture texture stays alive.
				if (nChar>0) {
					nChar--;
					imChar.getRegion().getTexture().dispose();
					Texture td = new Texture("domino_imgs/persons/person"+String.valueOf(nChar)+".png");
					imChar.setRegion(new TextureRegion(td));
				}
				btPrevChar.touchable = (nChar>0);
				btNextChar.touchable = (nChar<maxChar); 				
			}		
		});
		
		btNextChar.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				// Same as previous but upward: the index stops at maxChar, and the old texture is
				// freed before the next picture is loaded.
				if (nChar<maxChar) {
					nChar++;
					imChar.getRegion().getTexture().dispose();
					Texture td = new Texture("domino_imgs/persons/person"+String.valueOf(nChar)+".png");
					imChar.setRegion(new TextureRegion(td));
				}
				btPrevChar.touchable = (nChar>0);
				btNextChar.touchable = (nChar<maxChar); 				
			}		
		});
		
		imChar.width=100; imChar.height=100;
		
		tb.add(btPrevChar).fillY();
		tb.add(imChar).width(100).height(100);
		tb.add(btNextChar).fillY();
		
		// The picker table goes in the second column and is aligned left.
		tbOpts.add(tb).expand().left();
		
		tbOpts.row().pad(8, 8, 8, 8);
		Label lbSound = new Label(lang.getString("LB_SOUND_EFFECT"), skin);
		lbSound.setWrap(true);
		tbOpts.add(lbSound).expand().fillX();

		// Both sound switches default to on when nothing is stored.
		boolean se = game.getPref().getBoolean("p"+lP+"sound", true);
		cbSE = new TextButton(" V ", skin.getStyle("toggle", TextButton.TextButtonStyle.class));
		cbSE.setChecked(se);
		cbSE.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				if (!cbSE.isChecked())
					cbSE.setChecked(false);
				else
					cbSE.setChecked(true);
			}
		});

		tbOpts.add(cbSE).expand().left().pad(0, 20, 0, 20);

		tbOpts.row().pad(8, 8, 8, 8);
		Label lbPartnerSound = new Label(lang.getString("LB_PARTNERS_SOUNDS"), skin);
		lbPartnerSound.setWrap(true);
		tbOpts.add(lbPartnerSound).expand().fillX();

		boolean pse = game.getPref().getBoolean("p"+lP+"sound_partner", true);
		cbPSE = new TextButton(" V ", skin.getStyle("toggle", TextButton.TextButtonStyle.class));
		cbPSE.setChecked(pse);
		cbPSE.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				if (!cbPSE.isChecked())
					cbPSE.setChecked(false);
				else
					cbPSE.setChecked(true);
			}
		});

		tbOpts.add(cbPSE).expand().left().pad(0, 20, 0, 20);

		tbOpts.row().pad(8, 8, 8, 8);
		Label lbVolume = new Label(lang.getString("LB_VOLUME_EFFECT"), skin);
		lbVolume.setWrap(true);
		tbOpts.add(lbVolume).expand().fillX();

		// Volume runs from 0 to 100 in whole steps and defaults to 75.
		slVol = new Slider(0, 100, 1, skin);
		slVol.setValue(game.getPref().getFloat("p"+lP+"sound_vol",75f));

		tbOpts.add(slVol).expand().fillX().pad(0, 20, 0, 20);

		// The save row spans both columns, so the button is centered under the form.
		tbOpts.row().pad(8, 8, 8, 8).colspan(2);

		TextButton btSave = new TextButton(lang.getString("LB_SAVE"), skin);
		btSave.setClickListener(new ClickListener() {			
			@Override
			public void click(Actor actor, float x, float y) {
				SavePref();				
			}
		});		
		tbOpts.add(btSave).expand().center().width(250);
		
		tbOpts.left();
		tbOpts.pack();

		spList.setWidget(tbOpts);

	}

	/**
	 * Writes each control's current value under the same profile keys that resize read, then
	 * flushes the preferences so the values are stored. It needs the controls built by resize, and
	 * its only caller is the save button that resize creates.
	 */
	protected void SavePref() {
		String lP = game.getLastProfileId();

		game.getPref().putString("p"+lP+"name", edN.getText());
		game.getPref().putString("p"+lP+"uname", edUN.getText());
		game.getPref().putString("p"+lP+"upass", edUP.getText());
		game.getPref().putString("p"+lP+"uemail", edUM.getText());
		// This stores the current picture index, which may be the reset value and not the one
		// originally loaded.
		game.getPref().putInteger("p"+lP+"dress", nChar);

		game.getPref().putBoolean("p"+lP+"sound", cbSE.isChecked());
		game.getPref().putBoolean("p"+lP+"sound_partner", cbPSE.isChecked());
		game.getPref().putFloat("p"+lP+"sound_vol", slVol.getValue());

		game.getPref().flush();		
	}

	@Override
	public void render(float delta) {
		super.render(delta);
	}

}
