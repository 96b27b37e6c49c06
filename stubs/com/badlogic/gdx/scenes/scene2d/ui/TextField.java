// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextField extends Actor {
	private String text;
	private boolean passwordMode;
	private char passwordCharacter;

	public TextField(Skin skin) {
		this("", skin);
	}

	/**
	 * Ignores skin, while libGDX's field reads its default style from it.
	 */
	public TextField(String text, Skin skin) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setPasswordMode(boolean passwordMode) {
		this.passwordMode = passwordMode;
	}

	public void setPasswordCharacter(char passwordCharacter) {
		this.passwordCharacter = passwordCharacter;
	}
}
