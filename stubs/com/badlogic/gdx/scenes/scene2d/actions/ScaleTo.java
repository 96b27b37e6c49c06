// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Changes scaleX and scaleY to a scale. */
public class ScaleTo extends Action {
	private float toX, toY, startX, startY;

	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo action = new ScaleTo();
		action.toX = scaleX;
		action.toY = scaleY;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin(Actor actor) {
		startX = actor.scaleX;
		startY = actor.scaleY;
	}

	@Override
	protected void update(Actor actor, float percent) {
		actor.scaleX = startX + (toX - startX) * percent;
		actor.scaleY = startY + (toY - startY) * percent;
	}
}
