package org.aldero.domino;

import com.badlogic.gdx.backends.jogl.JoglApplication;

import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.screens.CommonScreen;
import org.aldero.domino.utils.AndroidActivityInterface;

public class DesktopStarter {

	public static void main (String[] arg) {
		final DominoGame game = new DominoGame();
		// The desktop has no Android rule viewer: rules open in the game's own text screen, whose
		// back button returns to the screen that opened it. An unknown id (the help index -1)
		// opens the first rule.
		game.setAndroidActivity(new AndroidActivityInterface() {
			@Override
			public void OpenRuleViewer(int rule) {
				String sBack = game.getScreen().getClass().toString();
				TypesGameEnum tRule = TypesGameEnum.values()[0];
				for (TypesGameEnum t : TypesGameEnum.values()) {
					if (t.getId() == rule) tRule = t;
				}
				game.viewRule(tRule);
				((CommonScreen) game.getScreen()).setBackScreen(sBack);
			}
		});
		// Starts the desktop build in a 1024x600 window, not fullscreen.
		new JoglApplication(game, "title", 1024, 600, false);
	}
	
	
}
