// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.utils;

public enum Scaling {
	stretch
}
