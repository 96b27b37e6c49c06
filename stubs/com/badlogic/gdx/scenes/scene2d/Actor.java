// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A thing on the stage; its actions change its fields as the stage acts. */
public abstract class Actor {
	public float x, y, width, height;
	public float scaleX = 1, scaleY = 1, rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public boolean visible = true;
	public boolean touchable = true;
	public String name;

	Group parent;
	private final List<Action> actions = new CopyOnWriteArrayList<>();

	public void action(Action action) {
		actions.add(action);
	}

	public void clearActions() {
		actions.clear();
	}

	/** Runs every action one step; a finished one is removed. */
	void act(float delta) {
		for (Action action : actions) {
			if (Action.run(action, this, delta)) actions.remove(action);
		}
	}
}
