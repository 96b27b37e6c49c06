// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

/** Input with no touch screen or mouse: nothing is ever touched. */
public class Input {
	public interface TextInputListener {
		void input(String text);

		void canceled();
	}

	private Object processor;

	public boolean isTouched() {
		return false;
	}

	public boolean isTouched(int pointer) {
		return false;
	}

	public int getX(int pointer) {
		return 0;
	}

	public int getY(int pointer) {
		return 0;
	}

	public int getDeltaX(int pointer) {
		return 0;
	}

	public int getDeltaY(int pointer) {
		return 0;
	}

	/** No vibrator here; a backend with one overrides this. */
	public void vibrate(long[] pattern, int repeat) {
	}

	/** Keeps the receiver of input events (a Stage); no events come. */
	public void setInputProcessor(Object processor) {
		this.processor = processor;
	}
}
