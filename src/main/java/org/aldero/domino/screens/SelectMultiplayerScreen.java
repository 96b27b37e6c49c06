/*
 * Offers two ways to start a multiplayer game, each as an image button with a caption below it.
 * Each resize rebuilds a two-column table inside the shared scroll pane. The first row holds the
 * Bluetooth and internet buttons and the second holds their localized labels, so each label lines
 * up under its button. Clicking a button hands control to the game's matching multiplayer screen.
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

public class SelectMultiplayerScreen extends CommonScreen {

	private Table tBig;
	private Table tbl;
	
	private TextButton btBTGame;
	private TextButton btNWGame;
	
	public SelectMultiplayerScreen(DominoGame game) {
		super(game);
	}
	
	@Override
	public void show() {
		super.show();
		setTitle(lang.getString("TIT_MULTIPLAYER"));
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// Bluetooth & NW
		tBig = new Table(skin);
		tBig.row();
		
		tbl = new Table(skin);
		tbl.defaults().pad(10);
		
		tbl.row();
		// Bluetooth
		btBTGame = new TextButton(skin);
		// Button pictures come from the current theme's folder through the game's resource
		// manager, so the path changes with the theme name.
		Image imBT = new Image(game.getSrcManager().
				    get("domino_imgs/themes/"+game.getTheme()+"/bt_bluetooth.png", Texture.class));
		
		btBTGame.add(imBT).center();
		
		btBTGame.setClickListener(new ClickListener() {			
			@Override
			public void click(Actor actor, float x, float y) {
				game.setScreen(game.getBTMultiplayerScreen());				
			}
		});
		
		// Internet
		btNWGame = new TextButton(skin);
		Image imNW = new Image(game.getSrcManager().
			    get("domino_imgs/themes/"+game.getTheme()+"/bt_internet.png", Texture.class));
		
		btNWGame.add(imNW).center();
		
		btNWGame.setClickListener(new ClickListener() {			
			@Override
			public void click(Actor actor, float x, float y) {
				game.setScreen(game.getNWMultiplayerScreen());			
			}
		});
		
		tbl.add(btBTGame).center();
		tbl.add(btNWGame).center();
		
		tbl.row();
		// labels
		Label lbBT = new Label(lang.getString("LB_BT_GAME"), skin);
		tbl.add(lbBT);
		
		Label lbNW = new Label(lang.getString("LB_NW_GAME"), skin);
		tbl.add(lbNW);
				
		tbl.pack();
		
		// The inner table is wrapped in tBig, and tBig is what the scroll pane shows.
		tBig.add(tbl).fillX().top().left();
		spList.setWidget(tBig);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
	}

}
