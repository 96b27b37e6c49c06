// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

public interface Screen {
	void show();

	void hide();

	void resize(int width, int height);

	void render(float delta);

	void pause();

	void resume();

	void dispose();
}
