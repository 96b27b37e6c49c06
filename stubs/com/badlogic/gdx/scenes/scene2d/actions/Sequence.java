// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Runs its actions one after another. */
public class Sequence extends Action {
	private Action[] actions;
	private int current;

	public static Sequence $(Action... actions) {
		Sequence sequence = new Sequence();
		sequence.actions = actions;
		return sequence;
	}

	@Override
	protected boolean advance(Actor actor, float delta) {
		while (current < actions.length && run(actions[current], actor, delta)) {
			current++;
			delta = 0;
		}
		return current == actions.length;
	}
}
