// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** Loads queued textures and sounds one per update() call. */
public class AssetManager {
	private final Map<String, Class<?>> queue = new LinkedHashMap<>();
	private final Map<String, Object> loaded = new LinkedHashMap<>();

	public synchronized void load(String path, Class<?> type) {
		if (!loaded.containsKey(path)) queue.put(path, type);
	}

	/** Loads the next queued asset; true once every queued asset is loaded. */
	public synchronized boolean update() {
		if (queue.isEmpty()) return true;
		Map.Entry<String, Class<?>> next = queue.entrySet().iterator().next();
		String path = next.getKey();
		if (next.getValue() == Texture.class) loaded.put(path, new Texture(path));
		else if (next.getValue() == Sound.class) loaded.put(path, new FileSound(path));
		else throw new GdxRuntimeException("Unknown asset type: " + next.getValue());
		queue.remove(path);
		return queue.isEmpty();
	}

	public synchronized float getProgress() {
		int total = queue.size() + loaded.size();
		return total == 0 ? 1f : loaded.size() / (float) total;
	}

	public synchronized <T> T get(String path, Class<T> type) {
		Object asset = loaded.get(path);
		if (!type.isInstance(asset)) throw new GdxRuntimeException("Asset not loaded: " + path);
		return type.cast(asset);
	}

	public synchronized void dispose() {
		for (Object asset : loaded.values()) {
			if (asset instanceof Texture) ((Texture) asset).dispose();
			else ((Sound) asset).dispose();
		}
		loaded.clear();
		queue.clear();
	}

	/** A sound file's bytes; playing logs which sound at which volume. */
	private static class FileSound implements Sound {
		private final String path;
		private byte[] data;

		FileSound(String path) {
			this.path = path;
			try (InputStream in = Gdx.files.internal(path).read()) {
				data = in.readAllBytes();
			} catch (IOException e) {
				throw new GdxRuntimeException("Couldn't load sound: " + path, e);
			}
		}

		@Override
		public void play(float volume) {
			Gdx.app.log("Sound", "play " + path + " at " + volume);
		}

		@Override
		public void dispose() {
			data = null;
		}
	}
}
