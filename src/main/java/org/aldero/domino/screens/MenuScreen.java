/*
 * Main menu screen. show fetches the backdrop and title textures from the game's asset manager.
 * Each resize builds a new centred table with the title image and five buttons: start,
 * multiplayer, options, help and exit. Each button switches screen, opens the rule viewer or exits
 * the app. Both the backdrop and the table are added to the stage anew on every resize.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Scaling;

import org.aldero.domino.DominoGame;

public class MenuScreen extends AbstractScreen {
	public MenuScreen(DominoGame game) {
		super(game);
	}

	private Image titleImg;
	private Image backImg;
	private TextureRegion mainRegion;
	private Texture mainTex;
	private Texture titleTex;
	
	@Override
	public void show() {
		super.show();
		
		mainTex = game.getSrcManager().get("domino_imgs/screens/mainscreen.jpg", Texture.class);
		mainTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Uses the top-left 2048x2048 area of the texture as the backdrop.
		mainRegion = new TextureRegion(mainTex, 0, 0, 2048, 2048);
		
		titleTex = game.getSrcManager().get("domino_imgs/screens/title.png", Texture.class);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		Skin skin = super.getSkin();
		
		titleImg = new Image(titleTex);

		Table table = new Table(skin);

		table.width = width;
		table.height = height;

		// 10 = top-left alignment
		backImg = new Image(mainRegion, Scaling.stretch, 10);
		// The backdrop is a square with the larger screen side, centred horizontally. At 800x480
		// the side is 800 and x = 0; at 480x800 the side is 800 and x = -160, cropping both edges.
		backImg.width = Math.max(width, height);
		backImg.height = backImg.width;
		backImg.x = (width - backImg.width)/2;
		backImg.y = 0;
		
		table.center();
		table.defaults().space(10);
		table.pad(10);

		// Buttons are 50 px tall, or 60 px on screens taller than 480 px.
		int ih = 50;
		if (height > 480){ ih = 60; }

		// The title row is fixed at 150x300 px, and the first button row is 300 px wide.
		table.row().height(150).width(300);
		table.add(titleImg).expand().fill();
		table.row().height(ih).width(300);

		TextButton startGameButton = new TextButton(lang.getString("start_game"), skin);

		startGameButton.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				// Only this button clears the stage before switching screens.
				stage.clear();
				game.setScreen(game.getSelectRuleScreen());
			}
		});

		table.add(startGameButton).expand().fill();

		table.row().height(ih);

		TextButton multiGameButton = new TextButton(lang.getString("multi_game"), skin);
		multiGameButton.setClickListener(new ClickListener() {
			public void click(Actor actor, float x, float y) {
				game.setScreen(game.getSelectMultiplayerScreen());
			}
		});
		table.add(multiGameButton).expand().fill();

		table.row().height(ih);
		
		TextButton optionsButton = new TextButton(lang.getString("opt_game"), skin);
		optionsButton.setClickListener(new ClickListener(){
			public void click(Actor actor, float x, float y){
				game.setScreen(game.getOptionsScreen());
			}
		});
		table.add(optionsButton).expand().fill();
		
		table.row().height(ih);
		
		TextButton helpButton = new TextButton(lang.getString("help_game"), skin);
		helpButton.setClickListener(new ClickListener(){

			@Override
			public void click(Actor actor, float x, float y) {
				game.getActivityUtils().OpenRuleViewer(-1);
			}

		});
		
		table.add(helpButton).expand().fill();
		
		table.row().height(ih);

		TextButton exitButton = new TextButton(lang.getString("exit"), skin);
		exitButton.setClickListener(new ClickListener(){
			public void click(Actor actor, float x, float y){
			Gdx.app.exit();
			}
		});
		table.add(exitButton).expand().fill();

		table.top();
		table.pack();
		// After pack the table has its real size, so this centres it. A 320x500 table on an
		// 800x480 screen gets x = 240 and y = -10.
		table.x = width/2 - table.width/2;
		table.y = height/2 - table.height/2;
		
		// The backdrop is added first so that the table draws above it.
		stage.addActor(backImg);
		stage.addActor(table);
	}
	
	@Override
	public void dispose(){
		super.dispose();
	}
	

}
