// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.files;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A file that the backend opens; read() throws GdxRuntimeException when it is missing. */
public abstract class FileHandle {
	public abstract InputStream read();

	public String readString() {
		try (InputStream in = read()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file", e);
		}
	}
}
