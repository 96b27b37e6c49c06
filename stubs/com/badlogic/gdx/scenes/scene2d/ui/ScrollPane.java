// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** Holds one widget as its child; the scroll position runs from 0 (top) to 1 (bottom). */
public class ScrollPane extends Group {
	public static class ScrollPaneStyle {
		public Color background;
	}

	private ScrollPaneStyle style;
	private float scrollY;
	private boolean disableX, disableY;

	public ScrollPane(Skin skin) {
		style = skin.getStyle("default", ScrollPaneStyle.class);
	}

	public void setStyle(ScrollPaneStyle style) {
		this.style = style;
	}

	public void setWidget(Actor widget) {
		clear();
		addActor(widget);
	}

	public float getScrollY() {
		return scrollY;
	}

	public void setScrollY(float scrollY) {
		this.scrollY = Math.max(0, Math.min(1, scrollY));
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		disableX = x;
		disableY = y;
	}
}
