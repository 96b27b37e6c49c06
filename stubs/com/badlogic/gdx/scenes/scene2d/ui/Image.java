// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Actor {
	private TextureRegion region;
	private final Scaling scaling;
	private final int align;
	private ClickListener listener;

	public Image() {
		this((TextureRegion) null);
	}

	public Image(Texture texture) {
		// This stub's region has zero size, so the image gets no size from it; libGDX's region
		// spans the whole texture.
		this(new TextureRegion(texture));
	}

	public Image(TextureRegion region) {
		this(region, Scaling.stretch, 1);
	}

	public Image(TextureRegion region, Scaling scaling, int align) {
		this.region = region;
		this.scaling = scaling;
		this.align = align;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void click(float x, float y) {
		if (listener != null) listener.click(this, x, y);
	}
}
