/*
 * Starts the app under Robolectric through AndroidRun and checks several things: the game uses the
 * Bluetooth and network services held in Settings, and the DominoGame log shows the splash screen
 * set before the menu, along with the start and resume messages. It then checks that Back on the
 * menu finishes the activity with RESULT_OK.
 */
package org.aldero.dominoidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.aldero.domino.DominoGame;
import org.aldero.dominoidlite.global.ActivityUtils;
import org.aldero.dominoidlite.global.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DominoidActivityTest {

	@Test
	public void startsTheGameThroughSplashToTheMenuAndBackFinishes() throws Exception {
		// Robolectric's captured log lines are also printed to standard output, so a failing run
		// shows the whole app log.
		ShadowLog.stream = System.out;
		AndroidRun run = new AndroidRun();

		assertSame(Settings.BT_SERVICE, run.game.getBTUtils());
		assertSame(Settings.NW_SERVICE, run.game.getNWUtils());
		assertTrue(run.game.getActivityUtils() instanceof ActivityUtils);
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DominoGame.LOG)) logs.add(item.msg);
		assertTrue(logs.toString(), logs.indexOf("Setting screen: SplashScreen") < logs.indexOf("Setting screen: MenuScreen"));
		assertTrue(logs.contains("App START"));
		assertTrue(logs.contains("App RESUME"));

		// Back is sent while the menu is showing, so the asserts below expect the menu to end the
		// activity rather than go to another screen.
		run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(run.activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(run.activity).getResultCode());
	}
}
