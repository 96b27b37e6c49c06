// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/** An image file's bytes; nothing is decoded or uploaded. Throws when the file is missing. */
public class Texture {
	public enum TextureFilter { Linear }

	private byte[] data;
	private TextureFilter minFilter, magFilter;

	public Texture(String internalPath) {
		try (InputStream in = Gdx.files.internal(internalPath).read()) {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't load texture: " + internalPath, e);
		}
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void dispose() {
		data = null;
	}
}
