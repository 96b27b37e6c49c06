// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Label extends Actor {
	public static class LabelStyle {
		public String font;
		public Color fontColor;
	}

	private final LabelStyle style;
	private CharSequence text;
	private boolean wrap;
	private int alignment;

	public Label(Skin skin) {
		this("", skin);
	}

	public Label(CharSequence text, Skin skin) {
		this(text, skin.getStyle("default", LabelStyle.class));
	}

	public Label(CharSequence text, LabelStyle style) {
		// Only stored; no font measures it, so width and height stay 0, unlike libGDX.
		this.text = text;
		this.style = style;
	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public CharSequence getText() {
		return text;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
}
