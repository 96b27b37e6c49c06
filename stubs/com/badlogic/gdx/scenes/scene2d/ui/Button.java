// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** A table that can be clicked; a click flips its checked flag, then tells the listener. */
public class Button extends Table {
	private boolean checked;
	private ClickListener listener;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void click(float x, float y) {
		checked = !checked;
		if (listener != null) listener.click(this, x, y);
	}
}
