package org.aldero.domino.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.siondream.freegemas.LanguagesManager;

import org.aldero.domino.DominoGame;

/**
 * Base of every screen: one stage that lives as long as the screen, sized on resize, acted and
 * drawn on render, and given the input while the screen is shown.
 */
public abstract class AbstractScreen implements Screen {

	protected final DominoGame game;
	protected final Stage stage;
	protected final LanguagesManager lang;

	public AbstractScreen(DominoGame game) {
		this.game = game;
		this.stage = new Stage(0, 0, true);
		this.lang = LanguagesManager.getInstance();
	}

	protected Skin getSkin() {
		return game.getSkin();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void resize(int width, int height) {
		stage.setViewport(width, height, true);
	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
