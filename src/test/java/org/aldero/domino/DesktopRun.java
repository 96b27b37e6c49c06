package org.aldero.domino;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.aldero.domino.screens.MenuScreen;

/** Starts the desktop program as DesktopStarter does and acts on its loop thread. */
public class DesktopRun {
	public DominoGame game;

	public DesktopRun() throws Exception {
		this(Files.createTempDirectory("prefs").toFile());
	}

	/** Starts on the preferences kept in that folder, as a restart does. */
	public DesktopRun(File prefs) throws Exception {
		System.setProperty("gdx.prefs.dir", prefs.getPath());
		DesktopStarter.main(new String[0]);
		Field f = Gdx.app.getClass().getDeclaredField("listener");
		f.setAccessible(true);
		game = (DominoGame) f.get(Gdx.app);
		waitFor(() -> game.getScreen() instanceof MenuScreen);
	}

	/** Runs the call at the start of a frame on the loop thread and hands back its result. */
	public <T> T on(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	public void waitFor(BooleanSupplier done) throws Exception {
		waitFor(done, 20000);
	}

	public void waitFor(BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!on(() -> done.getAsBoolean())) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	public void stop() throws Exception {
		Thread loop = on(() -> Thread.currentThread());
		Gdx.app.exit();
		loop.join(5000);
	}
}
