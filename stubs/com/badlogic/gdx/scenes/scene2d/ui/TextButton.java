// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;

public class TextButton extends Button {
	public static class TextButtonStyle {
		public String font;
		public Color fontColor, up, checked;
	}

	private final TextButtonStyle style;
	private String text;

	public TextButton(Skin skin) {
		this("", skin);
	}

	public TextButton(String text, Skin skin) {
		this(text, skin.getStyle("default", TextButtonStyle.class));
	}

	public TextButton(String text, TextButtonStyle style) {
		// Only stored; unlike libGDX, the text gives the button no size.
		this.text = text;
		this.style = style;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
