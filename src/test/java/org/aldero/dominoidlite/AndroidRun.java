package org.aldero.dominoidlite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.aldero.domino.DominoGame;
import org.aldero.domino.screens.MenuScreen;
import org.aldero.dominoidlite.global.Settings;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts DominoidActivity as Android does and runs its main looper, which drives the game. */
public class AndroidRun {
	public final ActivityController<DominoidActivity> controller;
	public final DominoidActivity activity;
	public final DominoGame game;

	public AndroidRun() throws Exception {
		Settings.BLUETOOTH_ADAPTER = null;
		controller = Robolectric.buildActivity(DominoidActivity.class).setup();
		activity = controller.get();
		Field f = DominoidActivity.class.getDeclaredField("dg");
		f.setAccessible(true);
		game = (DominoGame) f.get(activity);
		waitFor(() -> game.getScreen() instanceof MenuScreen);
	}

	/** A message as the game's peers build it, from name and value pairs. */
	public static JSONObject json(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Lets the main looper's clock run: frames, posted runnables and handler messages. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(done, 20000);
	}

	/** Runs the looper until done holds; other threads (sockets, timers) get time in between. */
	public static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(20);
			Thread.sleep(2);
		}
	}
}
