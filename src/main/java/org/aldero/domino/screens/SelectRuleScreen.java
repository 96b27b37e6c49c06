/*
 * Lists every game type as a block of three table rows in the shared scroll pane: a caption, a
 * description and two buttons. Types appear in enum declaration order and are numbered from 1, so
 * the first value is captioned "1. " followed by its localized name. The Rules button opens a rule
 * viewer for the type's id. Play shows a full-version message for a locked type, and for any other
 * type it clears the stage and passes the type to the game.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import org.aldero.domino.DominoGame;
import org.aldero.domino.ctrl.WorldUtils;
import org.aldero.domino.logic.enums.TypesGameEnum;

public class SelectRuleScreen extends CommonScreen {

	private Table tbRules;
	private WorldUtils worldUtils;

	public SelectRuleScreen(DominoGame game) {
		super(game);

		worldUtils = new WorldUtils();
	}

	@Override
	public void show() {
		super.show();
		setTitle(lang.getString("TIT_SELECT_TYPE_GAME"));
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		tbRules = new Table(skin);
		tbRules.width = width;

		for (int i=0; i<TypesGameEnum.values().length; i++) {
			// Final so that the click listeners below capture this iteration's type.
			final TypesGameEnum iR = TypesGameEnum.values()[i];

			// The caption and description rows span both columns; only the button row uses two
			// cells.
			tbRules.row().pad(8, 8, 8, 8).colspan(2);

			Table tbCap = new Table(skin);
			tbCap.width = width;
			tbCap.row();
			
			// A locked type gets a lock picture placed before its caption.
			if (iR.getIsLock()) {
				Image imgLock = new Image(new Texture("domino_imgs/screens/lock.png"));
				imgLock.width = 96.f*0.5f;
				imgLock.height = imgLock.width;
				tbCap.add(imgLock).left().bottom().width(32);
			}
			
			Label lbT = new Label("", skin);
			lbT.setWrap(true);
			lbT.setText(String.valueOf(i+1)+". "+ lang.getString(TypesGameEnum.values()[i].getName()));
			tbCap.add(lbT).expand().bottom().fillX();
			
			
			tbRules.add(tbCap).expand().bottom().fillX();
			
			tbRules.row().pad(8, 8, 8, 8).colspan(2);
			Label lbD = new Label( "" , skin.getStyle("medium", Label.LabelStyle.class));
			lbD.setWrap(true);
			lbD.setText(lang.getString(TypesGameEnum.values()[i].getDesc()));
			tbRules.add(lbD).expand().bottom().fillX();

			tbRules.row().pad(8, 8, 8, 8);
			TextButton btR = new TextButton(lang.getString("LB_RULES"), skin);
			btR.setClickListener(new ClickListener() {
				@Override
				public void click(Actor actor, float x, float y) {
					game.getActivityUtils().OpenRuleViewer(iR.getId());
				}
			});

			TextButton btPlay = new TextButton(lang.getString("LB_PLAY"), skin);
			btPlay.setClickListener(new ClickListener() {
				@Override
				public void click(Actor actor, float x, float y) {
					if (iR.getIsLock()) {
						worldUtils.ShowMsg(lang.getString("MSG_PLS_GET_FULLVERSION"), skin, stage, w, h);
					}
					else {
						// The stage is cleared before the game switches to the chosen rule.
						stage.clear();
						game.selectRule (iR);
					}
				}
			});

			tbRules.add(btPlay).align(8).width(150).left();
			tbRules.add(btR).align(8).width(150).left();
		}

		tbRules.left();
		tbRules.pack();

		spList.setWidget(tbRules);
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
	}

}
