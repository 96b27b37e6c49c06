/*
 * Menu-style screen that only sets its title; its back button leads to the menu.
 */
package org.aldero.domino.screens;

import org.aldero.domino.DominoGame;

public class LoadPartScreen extends CommonScreen {

	public LoadPartScreen(DominoGame game) {
		super(game);
	}
	
	@Override
	public void show(){
		super.show();
		setTitle(lang.getString("TIT_LOAD_GAME"));
	}

}
