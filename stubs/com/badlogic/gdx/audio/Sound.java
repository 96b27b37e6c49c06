// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.audio;

public interface Sound {
	void play(float volume);

	void dispose();
}
