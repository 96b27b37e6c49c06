// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.backends;

import com.badlogic.gdx.ApplicationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * What both backends do each frame: time it on the backend's clock (milliseconds), run the posted
 * runnables, then render.
 */
public class Frames {
	private final List<Runnable> runnables = new ArrayList<>();
	private final LongSupplier clock;
	private long last, second;
	private int frames, fps;
	private float deltaTime;

	public Frames(LongSupplier clock) {
		this.clock = clock;
		restart();
	}

	public void post(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	/** Starts timing anew, so a pause does not count as one long frame. */
	public void restart() {
		last = second = clock.getAsLong();
	}

	public void frame(ApplicationListener listener) {
		long now = clock.getAsLong();
		deltaTime = (now - last) / 1000f;
		last = now;
		frames++;
		if (now - second >= 1000) {
			fps = frames;
			frames = 0;
			second = now;
		}
		List<Runnable> posted;
		synchronized (runnables) {
			posted = new ArrayList<>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : posted) runnable.run();
		listener.render();
	}

	public int getFramesPerSecond() {
		return fps;
	}

	public float getDeltaTime() {
		return deltaTime;
	}
}
