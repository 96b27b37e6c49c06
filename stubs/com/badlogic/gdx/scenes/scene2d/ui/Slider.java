// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** A value from min to max in steps; it starts at min. */
public class Slider extends Actor {
	private final float min, max, steps;
	private float value;

	public Slider(float min, float max, float steps, Skin skin) {
		this.min = min;
		this.max = max;
		this.steps = steps;
		value = min;
	}

	public void setValue(float value) {
		float v = Math.max(min, Math.min(max, value));
		this.value = steps > 0 ? min + Math.round((v - min) / steps) * steps : v;
	}

	public float getValue() {
		return value;
	}
}
