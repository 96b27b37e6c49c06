// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.Frames;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The desktop backend: no window; the loop runs on its own thread at about 60 frames a second.
 * Assets come from the class path; preferences are properties files in the folder that the
 * system property gdx.prefs.dir names (default .dominoid-prefs in the user's home).
 */
public class JoglApplication implements Application, Graphics, Files {
	private final ApplicationListener listener;
	private final int width, height;
	private final Frames frames = new Frames(System::currentTimeMillis);
	private volatile boolean running = true;

	public JoglApplication(ApplicationListener listener, String title, int width, int height, boolean useGL20) {
		this.listener = listener;
		this.width = width;
		this.height = height;
		Gdx.app = this;
		Gdx.graphics = this;
		Gdx.files = this;
		Gdx.input = new Input();
		// Unlike libGDX, which opens a window with this title, here the title only names the loop
		// thread and useGL20 is ignored, so create() runs on that thread after the constructor
		// returns.
		new Thread(this::loop, title).start();
	}

	private void loop() {
		listener.create();
		listener.resize(width, height);
		frames.restart();
		while (running) {
			frames.frame(listener);
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				running = false;
			}
		}
		listener.pause();
		listener.dispose();
	}

	@Override
	public void log(String tag, String message) {
		System.out.println(tag + ": " + message);
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Desktop;
	}

	@Override
	public void exit() {
		running = false;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		frames.post(runnable);
	}

	@Override
	public Preferences getPreferences(String name) {
		String dir = System.getProperty("gdx.prefs.dir", new File(System.getProperty("user.home"), ".dominoid-prefs").getPath());
		final File file = new File(dir, name + ".properties");
		return new Preferences() {
			{
				if (file.exists()) {
					try (InputStream in = new FileInputStream(file)) {
						values.load(in);
					} catch (IOException e) {
						throw new GdxRuntimeException("Error reading preferences: " + file, e);
					}
				}
			}

			@Override
			public void flush() {
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					values.store(out, null);
				} catch (IOException e) {
					throw new GdxRuntimeException("Error writing preferences: " + file, e);
				}
			}
		};
	}

	@Override
	public Graphics getGraphics() {
		return this;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getFramesPerSecond() {
		return frames.getFramesPerSecond();
	}

	@Override
	public float getDeltaTime() {
		return frames.getDeltaTime();
	}

	@Override
	public FileHandle internal(final String path) {
		return new FileHandle() {
			@Override
			public InputStream read() {
				// Looks only on the class path, while libGDX's desktop backends look relative to
				// the working directory first.
				InputStream in = JoglApplication.class.getClassLoader().getResourceAsStream(path);
				if (in == null) throw new GdxRuntimeException("File not found: " + path);
				return in;
			}
		};
	}
}
