// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Moves x and y by an amount, step by step. */
public class MoveBy extends Action {
	private float byX, byY, moved;

	public static MoveBy $(float x, float y, float duration) {
		MoveBy action = new MoveBy();
		action.byX = x;
		action.byY = y;
		action.duration = duration;
		return action;
	}

	@Override
	protected void update(Actor actor, float percent) {
		actor.x += byX * (percent - moved);
		actor.y += byY * (percent - moved);
		moved = percent;
	}
}
