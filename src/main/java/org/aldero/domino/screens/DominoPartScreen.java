/*
 * Screen that plays the current part. On show it attaches a DominoWorld to the part, or reuses the
 * one the part already holds, and resize and render are passed to that world. In render the world
 * runs before the base render.
 */
package org.aldero.domino.screens;

import org.aldero.domino.DominoGame;
import org.aldero.domino.ctrl.DominoWorld;

public class DominoPartScreen extends AbstractScreen {

	DominoWorld dw;
	
	public DominoPartScreen(DominoGame game) {
		super(game);
	}
	
	@Override
	public void show(){
		super.show();
		// The world is created once per part and kept on it, so returning to this screen resumes
		// the same world.
		if(game.getDominoPart()!=null && game.getDominoPart().getDominoWorld()==null){
			dw = new DominoWorld(super.getSkin(), stage, game);
			game.getDominoPart().setDominoWorld(dw);
		} else {
			dw = game.getDominoPart().getDominoWorld();
		}
	}
	
	@Override
	public void resize(int w, int h){
		super.resize(w, h);
		dw.Resize(w, h);
	}
	
	@Override
	public void render(float dt){
		dw.Render(dt);
		super.render(dt);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
	
	@Override
	public void dispose(){
		super.dispose();
	}
	
}
