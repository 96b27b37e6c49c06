// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public boolean useGL20;
}
