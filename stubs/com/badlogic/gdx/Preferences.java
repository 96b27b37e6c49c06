// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

import java.util.Properties;

/** Named values kept as text; a backend loads them and writes them on flush. */
public abstract class Preferences {
	protected final Properties values = new Properties();

	public String getString(String key, String defValue) {
		return values.getProperty(key, defValue);
	}

	public int getInteger(String key, int defValue) {
		String v = values.getProperty(key);
		return v != null ? Integer.parseInt(v) : defValue;
	}

	public boolean getBoolean(String key, boolean defValue) {
		String v = values.getProperty(key);
		return v != null ? Boolean.parseBoolean(v) : defValue;
	}

	public float getFloat(String key, float defValue) {
		String v = values.getProperty(key);
		return v != null ? Float.parseFloat(v) : defValue;
	}

	public void putString(String key, String value) {
		values.setProperty(key, value);
	}

	public void putInteger(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	public void putFloat(String key, float value) {
		putString(key, String.valueOf(value));
	}

	public abstract void flush();
}
