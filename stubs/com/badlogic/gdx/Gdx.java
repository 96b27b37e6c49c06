// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

/** The running backend's services, set by the backend when it starts. */
public class Gdx {
	public static Application app;
	public static Files files;
	public static Input input;
	public static Graphics graphics;
}
