// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button {
	private final TextureRegion up, down, checked;

	public ImageButton(TextureRegion up, TextureRegion down, TextureRegion checked) {
		this.up = up;
		this.down = down;
		this.checked = checked;
	}
}
