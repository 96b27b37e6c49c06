// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Moves x and y to a place. */
public class MoveTo extends Action {
	private float toX, toY, startX, startY;

	public static MoveTo $(float x, float y, float duration) {
		MoveTo action = new MoveTo();
		action.toX = x;
		action.toY = y;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin(Actor actor) {
		startX = actor.x;
		startY = actor.y;
	}

	@Override
	protected void update(Actor actor, float percent) {
		actor.x = startX + (toX - startX) * percent;
		actor.y = startY + (toY - startY) * percent;
	}
}
