// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

public interface Graphics {
	int getWidth();

	int getHeight();

	int getFramesPerSecond();

	/** Seconds since the previous frame. */
	float getDeltaTime();
}
