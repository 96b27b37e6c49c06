// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds children in a live list that may be changed from any thread, even while acting. */
public class Group extends Actor {
	private final List<Actor> children = new CopyOnWriteArrayList<>();

	public Group() {
	}

	public Group(String name) {
		this.name = name;
	}

	/** Adds the actor on top; an actor that has a parent leaves it first. */
	public void addActor(Actor actor) {
		if (actor.parent != null) actor.parent.removeActor(actor);
		actor.parent = this;
		children.add(actor);
	}

	public void removeActor(Actor actor) {
		if (children.remove(actor) && actor.parent == this) actor.parent = null;
	}

	public void clear() {
		for (Actor actor : children) removeActor(actor);
	}

	public List<Actor> getActors() {
		return children;
	}

	@Override
	void act(float delta) {
		super.act(delta);
		for (Actor child : children) child.act(delta);
	}
}
