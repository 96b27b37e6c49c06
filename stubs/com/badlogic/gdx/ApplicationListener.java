// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
