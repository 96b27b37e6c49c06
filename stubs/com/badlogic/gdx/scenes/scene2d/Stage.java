// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d;

import java.util.List;

/** The actors of a screen. Nothing is drawn, so the viewport has no effect. */
public class Stage {
	private final Group root = new Group();

	public Stage(float width, float height, boolean stretch) {
	}

	public void setViewport(float width, float height, boolean stretch) {
	}

	/** Runs the actions of every actor, groups' children included. */
	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
	}

	public void dispose() {
	}

	public List<Actor> getActors() {
		return root.getActors();
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	public void removeActor(Actor actor) {
		root.removeActor(actor);
	}

	public void clear() {
		root.clear();
	}
}
