// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d;

/**
 * A change of an actor over time. By default it lasts duration seconds: begin() once, then
 * update() with the linear progress 0..1 each step. It ends once, telling its listener.
 */
public abstract class Action {
	protected float duration;
	private float time;
	private boolean begun, done;
	private OnActionCompleted listener;

	public void setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
	}

	/** Runs one step of the action; true once it has ended. */
	protected static boolean run(Action action, Actor actor, float delta) {
		if (!action.done && action.advance(actor, delta)) {
			action.done = true;
			if (action.listener != null) action.listener.completed(action);
		}
		return action.done;
	}

	protected boolean advance(Actor actor, float delta) {
		if (!begun) {
			begun = true;
			begin(actor);
		}
		time += delta;
		float percent = duration > 0 ? Math.min(1, time / duration) : 1;
		update(actor, percent);
		return percent >= 1;
	}

	protected void begin(Actor actor) {
	}

	protected void update(Actor actor, float percent) {
	}
}
