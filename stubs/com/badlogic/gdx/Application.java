// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

public interface Application {
	enum ApplicationType { Android, Desktop }

	void log(String tag, String message);

	ApplicationType getType();

	/** Ends the loop: the listener is paused and disposed. */
	void exit();

	/** Runs the runnable on the loop's thread at the start of the next frame. */
	void postRunnable(Runnable runnable);

	Preferences getPreferences(String name);

	Graphics getGraphics();
}
