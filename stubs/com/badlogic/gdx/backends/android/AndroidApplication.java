// Part of a plain stand-in for libGDX: no window, GL, rendering or audio.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The Android backend: no view; frames are posted on the main looper about every 16 ms while the
 * activity is resumed. Assets come from the app's assets, preferences from SharedPreferences.
 */
public class AndroidApplication extends Activity implements Application, Graphics, Files {
	private static final long FRAME_MS = 16;

	private ApplicationListener listener;
	/**
	 * Frames run as main-looper posts on the UI thread, whereas libGDX's Android backend renders
	 * on a separate GL thread; code posted through postRunnable therefore shares the thread with
	 * Android callbacks here.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Frames frames = new Frames(SystemClock::uptimeMillis);

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			frames.frame(listener);
			handler.postDelayed(this, FRAME_MS);
		}
	};

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		Gdx.app = this;
		Gdx.graphics = this;
		Gdx.files = this;
		Gdx.input = new Input() {
			@Override
			public void vibrate(long[] pattern, int repeat) {
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(pattern, repeat);
			}
		};
		listener.create();
		listener.resize(getWidth(), getHeight());
		startFrames();
	}

	private void startFrames() {
		handler.removeCallbacks(frame);
		frames.restart();
		handler.postDelayed(frame, FRAME_MS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listener == null) return;
		handler.removeCallbacks(frame);
		listener.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener == null) return;
		listener.resume();
		startFrames();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener == null) return;
		handler.removeCallbacks(frame);
		listener.dispose();
	}

	@Override
	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void postRunnable(Runnable runnable) {
		frames.post(runnable);
	}

	@Override
	public Preferences getPreferences(String name) {
		final SharedPreferences shared = getSharedPreferences(name, MODE_PRIVATE);
		return new Preferences() {
			{
				for (Map.Entry<String, ?> entry : shared.getAll().entrySet()) {
					values.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}

			@Override
			public void flush() {
				SharedPreferences.Editor editor = shared.edit();
				// Every value is written back as a string, while libGDX's Android preferences
				// store integers, booleans and floats with their own SharedPreferences types.
				for (String key : values.stringPropertyNames()) editor.putString(key, values.getProperty(key));
				editor.commit();
			}
		};
	}

	@Override
	public Graphics getGraphics() {
		return this;
	}

	@Override
	public int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getHeight() {
		return getResources().getDisplayMetrics().heightPixels;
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
				try {
					return getAssets().open(path);
				} catch (IOException e) {
					throw new GdxRuntimeException("File not found: " + path, e);
				}
			}
		};
	}
}
