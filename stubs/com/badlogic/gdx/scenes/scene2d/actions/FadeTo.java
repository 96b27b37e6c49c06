// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Changes color.a to an alpha. */
public class FadeTo extends Action {
	protected float alpha;
	private float start;

	public static FadeTo $(float alpha, float duration) {
		FadeTo action = new FadeTo();
		action.alpha = alpha;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin(Actor actor) {
		start = actor.color.a;
	}

	@Override
	protected void update(Actor actor, float percent) {
		actor.color.a = start + (alpha - start) * percent;
	}
}
