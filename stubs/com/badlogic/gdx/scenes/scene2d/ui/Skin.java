// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Styles read from a JSON file: { "LabelStyle": { "default": { "fontColor": "#ffffff", ... } } },
 * keyed by the style class's simple name, then by style name; each entry sets the style's public
 * field of that name ("#rrggbb" or "#rrggbbaa" for a Color). Nothing is drawn, so the image is
 * not read.
 */
public class Skin {
	private final JSONObject styles;

	public Skin(FileHandle skinFile, FileHandle textureFile) {
		try {
			styles = new JSONObject(skinFile.readString());
		} catch (JSONException e) {
			throw new GdxRuntimeException("Error reading skin: " + e.getMessage(), e);
		}
	}

	/** The named style of that type; throws when the skin has none. */
	public <T> T getStyle(String name, Class<T> type) {
		JSONObject ofType = styles.optJSONObject(type.getSimpleName());
		JSONObject entry = ofType != null ? ofType.optJSONObject(name) : null;
		if (entry == null) throw new GdxRuntimeException("No " + type.getSimpleName() + " registered with name: " + name);
		try {
			T style = type.getDeclaredConstructor().newInstance();
			for (Iterator<?> keys = entry.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				Field field = type.getField(key);
				String value = entry.getString(key);
				field.set(style, field.getType() == Color.class ? color(value) : value);
			}
			return style;
		} catch (ReflectiveOperationException | JSONException e) {
			throw new GdxRuntimeException("Error reading style " + name + ": " + e.getMessage(), e);
		}
	}

	/** Nothing was uploaded, so there is nothing to free. */
	public void dispose() {
	}

	private static Color color(String hex) {
		long v = Long.parseLong(hex.substring(1), 16);
		if (hex.length() == 7) v = v << 8 | 0xff;
		return new Color((v >> 24 & 0xff) / 255f, (v >> 16 & 0xff) / 255f, (v >> 8 & 0xff) / 255f, (v & 0xff) / 255f);
	}
}
