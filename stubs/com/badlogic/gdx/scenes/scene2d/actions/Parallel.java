// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Runs its actions together; ends when all have ended (at once when it has none). */
public class Parallel extends Action {
	private Action[] actions;

	public static Parallel $(Action... actions) {
		Parallel parallel = new Parallel();
		parallel.actions = actions;
		return parallel;
	}

	@Override
	protected boolean advance(Actor actor, float delta) {
		boolean done = true;
		for (Action action : actions) done &= run(action, actor, delta);
		return done;
	}
}
