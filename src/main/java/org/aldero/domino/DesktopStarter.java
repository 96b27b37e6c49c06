package org.aldero.domino;

import com.badlogic.gdx.backends.jogl.JoglApplication;

public class DesktopStarter {

	public static void main (String[] arg) {
		// Starts the desktop build in a 1024x600 window, not fullscreen.
		new JoglApplication(new DominoGame(), "title", 1024, 600, false);
	}
	
	
}
