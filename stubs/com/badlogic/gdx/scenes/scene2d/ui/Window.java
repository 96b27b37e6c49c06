// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Window extends Table {
	public static class WindowStyle {
		public String titleFont;
		public Color titleFontColor, background;
	}

	private final String title;
	private final WindowStyle style;
	private boolean modal, movable = true;

	public Window(Skin skin) {
		this("", skin.getStyle("default", WindowStyle.class));
	}

	public Window(String title, WindowStyle style) {
		this.title = title;
		this.style = style;
	}

	public void setModal(boolean modal) {
		// Only stored; unlike libGDX, nothing here keeps touches from actors behind a modal
		// window.
		this.modal = modal;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}
}
