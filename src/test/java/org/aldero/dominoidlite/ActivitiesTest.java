/*
 * Runs the app's Android activities under Robolectric and checks what a user sees and what each
 * returns: the menu's Help and Rules buttons start the rule viewer, the viewer picks an asset page
 * by rule number and a folder by locale, the Bluetooth enable activity finishes at once when the
 * adapter is on, and the device picker lists what discovery broadcasts report. Each test starts
 * from a fresh AndroidRun that stands on the menu screen, and the test sends intents and
 * broadcasts itself, then idles the main looper so the activities handle them before each check.
 */
package org.aldero.dominoidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.siondream.freegemas.LanguagesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aldero.domino.screens.SelectRuleScreen;
import org.aldero.domino.screens.Ui;
import org.aldero.dominoidlite.global.Settings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	private AndroidRun run;

	@Before
	public void start() throws Exception {
		// The permissions are granted before AndroidRun builds the activity, so the Bluetooth
		// calls made during setup run with connect and scan allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		run = new AndroidRun();
	}

	/**
	 * Captions are looked up through LanguagesManager so that buttons are found by the same string
	 * the screens draw, whatever language is active.
	 */
	private static String lang(String key) {
		return LanguagesManager.getInstance().getString(key);
	}

	/** The rule viewer the menu last asked for, checked as Android starts it. */
	private Intent nextRuleViewer() {
		// Each call takes the next queued start from the shadow, so successive calls check
		// successive requests; the menu is expected to use request code 1.
		ShadowActivity.IntentForResult next = shadowOf(run.activity).getNextStartedActivityForResult();
		assertEquals(RuleViewActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1, next.requestCode);
		return next.intent;
	}

	private static String shown(int rule) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RuleViewActivity.class).putExtra("rule", rule);
		RuleViewActivity a = Robolectric.buildActivity(RuleViewActivity.class, i).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		a.getAssets().open(url.substring("file:///android_asset/".length())).close();
		return url;
	}

	@Test
	public void helpAndRulesOpenTheRuleViewerWhoseCloseReturnsOk() throws Exception {
		Ui.button(run.game.getScreen(), lang("help_game")).click(0, 0);
		Intent help = nextRuleViewer();
		// Help sends rule -1, which the viewer shows as the index page; Close then finishes it
		// with RESULT_OK.
		assertEquals(-1, help.getIntExtra("rule", 0));
		RuleViewActivity viewer = Robolectric.buildActivity(RuleViewActivity.class, help).setup().get();
		assertEquals("file:///android_asset/rulestext/en/index.html", shadowOf((WebView) viewer.findViewById(R.id.webView1)).getLastLoadedUrl());
		viewer.findViewById(R.id.btCloseRule).performClick();
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

		Ui.button(run.game.getScreen(), lang("start_game")).click(0, 0);
		AndroidRun.waitFor(() -> run.game.getScreen() instanceof SelectRuleScreen);
		// The rule screen holds eight Rules buttons in drawing order; the fourth, index 3, must
		// send rule 1, so button position and rule number are not the same.
		List<TextButton> rules = Ui.buttons(run.game.getScreen(), lang("LB_RULES"));
		assertEquals(8, rules.size());
		rules.get(3).click(0, 0); // Kozel
		assertEquals(1, nextRuleViewer().getIntExtra("rule", 0));
	}

	@Test
	public void ruleViewerPicksThePageAndTheLanguage() throws Exception {
		// Traced mappings: -2 gives about.html, -1 gives index.html, -5 gives rule0.html and 7
		// gives rule7.html; the folder follows the default locale, with both ru and uk giving ru.
		assertEquals("file:///android_asset/rulestext/en/about.html", shown(-2));
		assertEquals("file:///android_asset/rulestext/en/rule0.html", shown(-5));
		assertEquals("file:///android_asset/rulestext/en/rule7.html", shown(7));
		// The default locale is shared by the whole JVM, so the finally block restores it and
		// later tests still load en pages.
		Locale old = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("ru"));
			assertEquals("file:///android_asset/rulestext/ru/rule7.html", shown(7));
			assertEquals("file:///android_asset/rulestext/ru/index.html", shown(-1));
			Locale.setDefault(new Locale("uk"));
			assertEquals("file:///android_asset/rulestext/ru/rule7.html", shown(7));
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void turnOnBluetoothReturnsOkAtOnceWhenTheAdapterIsOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The static adapter field is cleared so that a value left by an earlier test does not
		// carry over into this activity.
		Settings.BLUETOOTH_ADAPTER = null;
		TurnOnBTActivity on = Robolectric.buildActivity(TurnOnBTActivity.class).setup().get();
		assertTrue(on.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(on).getResultCode());
	}

	/**
	 * Sends one ACTION_FOUND broadcast for a shadow device, marking it bonded on request, then
	 * idles the looper for zero time so the picker's receiver runs before the caller checks the
	 * list.
	 */
	private static void found(BTSelectActivity a, String addr, String name, boolean bonded) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(addr);
		shadowOf(d).setName(name);
		if (bonded) shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		AndroidRun.idle(0);
	}

	/** The rows that the list view holds. */
	private static List<String> listed(BTSelectActivity a) {
		ListView lv = a.findViewById(R.id.new_devices);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) items.add((String) lv.getItemAtPosition(i));
		return items;
	}

	private static void discoveryFinished(BTSelectActivity a) {
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AndroidRun.idle(0);
	}

	@Test
	public void deviceChoiceListsFoundDevicesOnceScansAndCloses() {
		BTSelectActivity a = Robolectric.buildActivity(BTSelectActivity.class).setup().get();
		// The same address is reported twice but listed once, the bonded device is left out, and
		// each row reads as name followed by the address in parentheses.
		found(a, "00:11:22:33:44:55", "Anna", false);
		found(a, "00:11:22:33:44:55", "Anna", false);
		found(a, "00:11:22:33:44:66", "Paired", true);
		found(a, "00:11:22:33:44:77", "Boris", false);
		assertEquals(List.of("Anna (00:11:22:33:44:55)", "Boris (00:11:22:33:44:77)"), listed(a));

		BTSelectActivity none = Robolectric.buildActivity(BTSelectActivity.class).setup().get();
		// With nothing found, the end of discovery leaves one No devices row; Scan clears it and
		// starts discovery, and Close finishes with RESULT_CANCELED.
		discoveryFinished(none);
		assertEquals(List.of("No devices"), listed(none));
		none.findViewById(R.id.btScan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(List.of(), listed(none));
		none.findViewById(R.id.btClose).performClick();
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

		// With Bluetooth reported as unsupported, Scan leaves the list empty.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BTSelectActivity noBluetooth = Robolectric.buildActivity(BTSelectActivity.class).setup().get();
		noBluetooth.findViewById(R.id.btScan).performClick();
		assertEquals(List.of(), listed(noBluetooth));
	}
}
