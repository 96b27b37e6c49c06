// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

/** Changes color.a to 0. */
public class FadeOut extends FadeTo {
	public static FadeOut $(float duration) {
		FadeOut action = new FadeOut();
		action.alpha = 0;
		action.duration = duration;
		return action;
	}
}
