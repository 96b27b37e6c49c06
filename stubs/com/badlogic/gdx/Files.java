// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	/** A file among the game's assets. */
	FileHandle internal(String path);
}
