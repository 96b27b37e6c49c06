// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/** Waits. */
public class Delay extends Action {
	public static Delay $(float duration) {
		Delay action = new Delay();
		action.duration = duration;
		return action;
	}
}
