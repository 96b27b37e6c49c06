// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

/** Changes color.a to 1. */
public class FadeIn extends FadeTo {
	public static FadeIn $(float duration) {
		FadeIn action = new FadeIn();
		action.alpha = 1;
		action.duration = duration;
		return action;
	}
}
