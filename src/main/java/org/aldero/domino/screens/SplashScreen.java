/*
 * Shows a splash picture with a progress bar while the game's resource manager loads, then fades
 * out and moves to the menu screen. show loads the splash texture, resize lays out the picture and
 * the bar from that texture, and render polls loading on each frame, so show must run before
 * resize.
 */
package org.aldero.domino.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.aldero.domino.DominoGame;

public class SplashScreen extends AbstractScreen {
	private Image splashImage;
	private Image prBarBG;
	private Image prBar;
	private Texture splashTexture;
		
	public SplashScreen(DominoGame game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();

		splashTexture = new Texture("dominoidsplash.jpg");
		splashTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		stage.clear();
		
		// A one-pixel corner of the splash texture, tinted through each actor's color, is used as
		// the bar fill.
		TextureRegion background = new TextureRegion(splashTexture, 0, 0, 1, 1);
		
		// The picture is a centered square with the length of the larger side. For 800 by 480, fs
		// is 800, x is 0 and y is -160, so the top and bottom are cropped.
		float fs = Math.max(width,height);
		
		splashImage = new Image(splashTexture);
		splashImage.width = fs;
		splashImage.height = fs;

		splashImage.x = (0 - fs / 2) + width / 2;
		splashImage.y = (0 - fs / 2) + height / 2;

		prBarBG = new Image(background);
		prBarBG.color.r = 0.5f;
		prBarBG.color.g = 0.5f;
		prBarBG.color.b = 0.5f;
		
		prBarBG.width = fs * 0.1f;
		prBarBG.height = fs * 0.01f;
		
		prBarBG.x = width / 2 - prBarBG.width / 2;
		prBarBG.y = splashImage.y + 0.62f * fs ;
		
		float inset = prBarBG.height*0.1f;
		
		prBar = new Image(background);
		prBar.color.r = 0.6f;
		prBar.color.g = 0.7f;
		prBar.color.b = 1.0f;
		// Hidden until the first render sets alpha to 1.
		prBar.color.a = 0.0f;
		prBar.width = prBarBG.width - 2f*2f*inset;
		prBar.height = prBarBG.height - 2f*2f*inset;
		prBar.x = prBarBG.x + inset;
		prBar.y = prBarBG.y + inset;
		
		stage.addActor(splashImage);
		stage.addActor(prBarBG);
		stage.addActor(prBar);

	}

	@Override
	public void render(float delta) {		
		super.render(delta);

		// Once loading is complete, the picture fades out over a quarter second and the completion
		// listener switches to the menu.
		if(game.getSrcManager().update()){  
			Sequence actions = Sequence.$(FadeOut.$(0.25f));
			actions.setCompletionListener(new OnActionCompleted() {                   
				@Override
				public void completed(Action action) {
					stage.clear();
					game.setScreen(game.getMenuScreen());
				}
			});
			splashImage.action(actions);
		}

		float progress = game.getSrcManager().getProgress();

		// Progress runs from 0 to 1 and scales the bar's width, so at half loaded half of the bar
		// is shown.
		prBar.scaleX = progress;
		prBar.color.a = 1;
		prBar.x = prBarBG.x + 2f;
		prBar.y = prBarBG.y + 2f;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Frees the texture that show created.
		splashTexture.dispose();
	}
}
