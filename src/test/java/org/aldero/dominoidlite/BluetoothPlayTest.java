/*
 * Plays Bluetooth games end to end between the app and a remote device that the test acts out
 * through the shadowed sockets: JSON packets written into a socket's input stream reach the app,
 * and what the app writes is collected from its output. As host, the partner screen invites paired
 * and scanned guests, seats them, drops them on a disconnect packet or a closed stream, and plays
 * a full game in which the test makes every guest turn a pass. As guest, the app listens, accepts
 * the host's connection, answers its invite, takes the deal and plays its own turn. Every send
 * sleeps and idles the main looper, so the app handles packets one at a time, and every wait uses
 * AndroidRun.waitFor, which fails after twenty seconds.
 */
package org.aldero.dominoidlite;

import static org.aldero.dominoidlite.AndroidRun.idle;
import static org.aldero.dominoidlite.AndroidRun.json;
import static org.aldero.dominoidlite.AndroidRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.siondream.freegemas.LanguagesManager;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.screens.BTMultiplayerScreen;
import org.aldero.domino.screens.DominoPartScreen;
import org.aldero.domino.screens.Play;
import org.aldero.domino.screens.SelectMultiplayerScreen;
import org.aldero.domino.screens.SelectPartnerScreen;
import org.aldero.domino.screens.SelectRuleScreen;
import org.aldero.domino.screens.Ui;
import org.aldero.dominoidlite.bluetooth.BluetoothService;
import org.aldero.dominoidlite.global.Settings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Bluetooth play between this app and another device, which the test plays through the socket shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
	/**
	 * setUp gives the adapter the OWN address; the guest test lists that address in the host's
	 * seat list, and the app then shows that seat as its own.
	 */
	static final String OWN = "00:11:22:33:44:55", HOST = "AA:BB:CC:DD:EE:01", G1 = "AA:BB:CC:DD:EE:11",
			G2 = "AA:BB:CC:DD:EE:12", G3 = "AA:BB:CC:DD:EE:13";
	final LanguagesManager lang = LanguagesManager.getInstance();
	AndroidRun run;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(OWN);
		// The adapter starts off, so each Bluetooth switch must go through TurnOnBTActivity, which
		// enableAndAnswer expects.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		run = new AndroidRun();
	}

	/** The other end of one connection: what the test writes the app reads; what the app writes is collected. */
	static class Peer {
		final BluetoothSocket socket;
		/**
		 * A StringBuffer is used because the reader thread appends to it while the test thread
		 * reads it.
		 */
		final StringBuffer got = new StringBuffer();

		Peer(BluetoothSocket s) {
			socket = s;
			// The sink is the read end of everything the app writes on this socket.
			final PipedInputStream sink = shadowOf(s).getOutputStreamSink();
			Thread t = new Thread(() -> {
				try {
					// Reads until end of stream or an IOException; each byte becomes one char,
					// which holds for the ASCII text these packets carry.
					for (int c; (c = sink.read()) >= 0;) got.append((char) c);
				} catch (IOException e) {
					// the app closed the connection
				}
			});
			// The thread is a daemon so that a pipe left open does not keep the JVM running after
			// the tests.
			t.setDaemon(true);
			t.start();
		}

		/** Writes one packet and lets the app read and handle it before the next. */
		void send(Object json) throws Exception {
			// The feeder is the write end of the stream that the app reads from this socket.
			PipedOutputStream f = shadowOf(socket).getInputStreamFeeder();
			f.write(json.toString().getBytes());
			f.flush();
			// The sleep gives the app's socket reader thread time to take the bytes, and the idle
			// then runs whatever that thread posted to the main looper.
			Thread.sleep(50);
			idle(50);
		}

		/** Whole JSON objects written so far with the given command, split by brace depth outside strings. */
		List<JSONObject> all(String cmd) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			String s = got.toString();
			boolean str = false;
			// Tracks brace depth outside strings: start marks an opening brace at depth 0 and the
			// matching close cuts one object. For {"cmd":"A","x":{"y":1}}{"cmd":"B"} the inner
			// brace goes to depth 2 and back to 1 without a cut, giving two objects; a backslash
			// skips the next char so an escaped quote does not end the string.
			for (int i = 0, depth = 0, start = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (str) {
					if (c == '\\') i++;
					else if (c == '"') str = false;
				} else if (c == '"') str = true;
				else if (c == '{' && depth++ == 0) start = i;
				else if (c == '}' && --depth == 0) {
					try {
						JSONObject o = new JSONObject(s.substring(start, i + 1));
						// An object with no cmd makes getString throw, which turns into an
						// AssertionError.
						if (o.getString("cmd").equals(cmd)) l.add(o);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				}
			}
			return l;
		}

		/** The last message with the command, once the app has written n of them. */
		JSONObject await(String cmd, int n) throws InterruptedException {
			// The whole buffer is parsed again on each poll; n counts from 1, so await(cmd, 2)
			// returns the second such message.
			waitFor(() -> all(cmd).size() >= n);
			return all(cmd).get(n - 1);
		}
	}

	static BluetoothDevice device(String addr, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(addr);
		shadowOf(d).setName(name);
		return d;
	}

	/**
	 * Checks that the app started TurnOnBTActivity with request code 2, runs it, and checks that
	 * it asks the system for ACTION_REQUEST_ENABLE. The test then turns the adapter on, answers OK
	 * and hands TurnOnBTActivity's result back to the main activity, as Android would, idling so
	 * the main activity can handle it.
	 */
	private void enableAndAnswer(IntentForResult asked) {
		assertEquals(TurnOnBTActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(2, asked.requestCode);
		TurnOnBTActivity turnOn = Robolectric.buildActivity(TurnOnBTActivity.class, asked.intent).setup().get();
		IntentForResult system = shadowOf(turnOn).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, system.intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(turnOn).receiveResult(system.intent, Activity.RESULT_OK, null);
		assertTrue(turnOn.isFinishing());
		shadowOf(run.activity).receiveResult(asked.intent, shadowOf(turnOn).getResultCode(), null);
		idle(20);
	}

	/** Menu, Start game, the rule's Play, then the Bluetooth tab of the partner screen with the paired guests. */
	private SelectPartnerScreen hostTable(int rule, BluetoothDevice... paired) throws Exception {
		// The bonded set is filled first so that the Bluetooth tab lists these devices once
		// Bluetooth is switched on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(paired)));
		Ui.button(run.game.getScreen(), lang.getString("start_game")).click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof SelectRuleScreen);
		Ui.buttons(run.game.getScreen(), lang.getString("LB_PLAY")).get(rule).click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof SelectPartnerScreen);
		SelectPartnerScreen screen = (SelectPartnerScreen) run.game.getScreen();
		// The second ImageButton in drawing order is the one taken as the Bluetooth tab.
		Ui.all(Ui.stage(screen), ImageButton.class).get(1).click(1, 1);
		Ui.button(screen, lang.getString("LB_BT_ON")).click(1, 1);
		enableAndAnswer(shadowOf(run.activity).getNextStartedActivityForResult());
		return screen;
	}

	private TextButton deviceButton(Object screen, String addr) {
		for (TextButton b : Ui.all(Ui.stage(screen), TextButton.class)) {
			// A device button is found by a label ending in the address; the labels show the name
			// and then the address on the next line.
			for (Label l : Ui.all(b, Label.class)) if (l.getText().toString().endsWith(addr)) return b;
		}
		throw new AssertionError("no device " + addr);
	}

	private List<String> seats() {
		List<String> l = new ArrayList<String>();
		// Each seat reads as type and address from the game's config, so the own seat, with an
		// empty address, reads "SELF ".
		for (TreeMap<String, String> p : run.game.getDominoConfig().getPlayers()) l.add(p.get("type") + " " + p.get("addr"));
		return l;
	}

	/** A guest answers the invite that its connection brings, as BTMultiplayerScreen does, and takes its seat. */
	private Peer join(String addr, String name, Runnable connect) throws Exception {
		ShadowBluetoothDevice.reset(); // a socket of its own for this connection
		connect.run();
		Peer p = new Peer(device(addr, name).createRfcommSocketToServiceRecord(Settings.APP_UUID));
		p.await("INVITE_TO_TABLE", 1);
		// The reply gives type BT, the guest's name and dress 2, and the wait ends once the host's
		// seats hold this address.
		p.send(json("cmd", "RECEIVED_INVITE", "player", json("t", "BT", "n", name, "d", 2)));
		waitFor(() -> seats().contains("BT " + addr));
		return p;
	}

	@Test
	public void hostInvitesConnectedGuestsAndSeatsThem() throws Exception {
		// Rule index 0 must send TRADITIONAL in the invite, with the host's SELF seat listed
		// first.
		SelectPartnerScreen screen = hostTable(0, device(G1, "Guest1"), device(G2, "Guest2"));
		assertTrue(Ui.text(screen).contains("Guest2\n" + G2));
		Peer g1 = join(G1, "Guest1", () -> deviceButton(screen, G1).click(1, 1));
		JSONObject invite = g1.all("INVITE_TO_TABLE").get(0);
		assertEquals(TypesGameEnum.TRADITIONAL.getId(), invite.getInt("rn"));
		assertEquals("SELF", invite.getJSONArray("pls").getJSONObject(0).getString("t"));
		assertEquals(Arrays.asList("SELF ", "BT " + G1), seats());
		// After the guest is seated, the table update names it at seat 1, and clicking the seated
		// guest again sends a second invite.
		assertEquals(G1, g1.await("UPDATE_INFO_TABLE", 1).getJSONArray("pls").getJSONObject(1).getString("a"));
		deviceButton(screen, G1).click(1, 1);
		g1.await("INVITE_TO_TABLE", 2);

		// Scan starts BTSelectActivity with request code 3; picking the one found device finishes
		// it, and its result, handed to the main activity, makes the app connect and invite.
		Ui.button(screen, lang.getString("LB_SCAN_BT")).click(1, 1);
		IntentForResult scan = shadowOf(run.activity).getNextStartedActivityForResult();
		assertEquals(3, scan.requestCode);
		BTSelectActivity pick = Robolectric.buildActivity(BTSelectActivity.class, scan.intent).setup().get();
		pick.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device(G3, "Guest3")));
		pick.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle(20);
		shadowOf((ListView) pick.findViewById(R.id.new_devices)).performItemClick(0);
		assertTrue(pick.isFinishing());
		Peer g3 = join(G3, "Guest3", () -> shadowOf(run.activity).receiveResult(scan.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent()));
		assertEquals(3, g1.await("UPDATE_INFO_TABLE", 2).getJSONArray("pls").length());

		// A DISCON_FROM_TBL packet drops that guest's seat and the update shrinks to two; closing
		// the other guest's feeder ends the stream the app reads, and that seat goes too.
		g3.send(json("cmd", "DISCON_FROM_TBL", "player", G3));
		waitFor(() -> seats().size() == 2);
		assertEquals(2, g1.await("UPDATE_INFO_TABLE", 3).getJSONArray("pls").length());
		shadowOf(g1.socket).getInputStreamFeeder().close();
		waitFor(() -> seats().equals(Arrays.asList("SELF ")));
		// Switching off must start no new activity for result, and the switch must read LB_BT_ON
		// again; Ui.button throws if it is missing, so the bare call is itself the check.
		IntentForResult last = shadowOf(run.activity).peekNextStartedActivityForResult();
		Ui.button(screen, lang.getString("LB_BT_OFF")).click(1, 1); // the switch stops Bluetooth play
		assertSame(last, shadowOf(run.activity).peekNextStartedActivityForResult());
		Ui.button(screen, lang.getString("LB_BT_ON"));
	}

	@Test
	public void hostPlaysAGameWithTwoGuestsToItsEnd() throws Exception {
		SelectPartnerScreen screen = hostTable(2, device(G1, "Guest1"), device(G2, "Guest2"));
		Peer g1 = join(G1, "Guest1", () -> deviceButton(screen, G1).click(1, 1));
		Peer g2 = join(G2, "Guest2", () -> deviceButton(screen, G2).click(1, 1));
		Ui.button(screen, lang.getString("LB_START")).click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof DominoPartScreen);
		// START_PART tells a guest who moves first and gives the deal, where each tile entry ends
		// with its seat, so seat 2's first tile id must appear followed by " 2".
		Ui.button(run.game.getScreen(), lang.getString("MSG_TAP_TO_START")).click(1, 1);
		DominoPart part = run.game.getDominoPart();
		JSONObject deal = g2.await("START_PART", 1);
		assertEquals(part.getNumCurrPlayer(), deal.getInt("curr"));
		assertTrue(deal.getJSONArray("ts").toString().contains(part.getPlayer(2).getTilesSet().get(0).getID() + " 2\""));

		// the guests pass each turn, as a guest's DominoPart reports a pass: MISSED_STEP, then STEP_DONE
		for (int turn = 0; part.getIsGameRunning(); turn++) {
			// The cap of 100 turns fails the test instead of letting a game that never ends loop
			// forever.
			assertTrue(turn < 100);
			// ownTurn acts only on the host's own turn; on a guest's turn the test waits until
			// that guest has been sent NEXT_STEP with its own index before replying.
			if (Play.ownTurn(run.game)) continue;
			int c = part.getNumCurrPlayer();
			Peer p = c == 1 ? g1 : g2, other = c == 1 ? g2 : g1;
			waitFor(() -> lastCurr(p, "NEXT_STEP") == c);
			// The count is taken before sending so that the await checks that the host relayed
			// exactly one more MISSED_STEP to the other guest.
			int relayed = other.all("MISSED_STEP").size();
			p.send(json("cmd", "MISSED_STEP", "curr", c));
			other.await("MISSED_STEP", relayed + 1);
			p.send(json("cmd", "STEP_DONE", "curr", c));
			waitFor(() -> part.getNumCurrPlayer() != c || !part.getIsGameRunning());
		}
		JSONObject end = g1.await("FINISH_GAME", 1);
		// FINISH_GAME gives scores by seat in sc and the winner in fs.w; at least one tile push
		// shows the host's seat played.
		assertEquals(part.getPlayer(0).getScore(), end.getJSONArray("sc").getInt(0));
		assertEquals(part.getLastFinishGame().getNumWin(), end.getJSONObject("fs").getInt("w"));
		assertEquals(0, end.getJSONObject("fs").getJSONArray("ws").length()); // what a guest reads
		assertTrue(g1.all("PUSH_TILE_ON_TABLE").size() > 0);
		waitFor(() -> Ui.text(run.game.getScreen()).contains(lang.getString("MSG_GAME_FINISH")));
	}

	static int lastCurr(Peer p, String cmd) {
		List<JSONObject> l = p.all(cmd);
		// Returns -1 when no such message has been sent or the last one has no curr.
		return l.isEmpty() ? -1 : l.get(l.size() - 1).optInt("curr", -1);
	}

	@Test
	public void guestListensJoinsTheTableAndPlaysItsTurn() throws Exception {
		Ui.button(run.game.getScreen(), lang.getString("multi_game")).click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof SelectMultiplayerScreen);
		// On the multiplayer screen, the first button with an empty caption that holds an Image is
		// taken as the Bluetooth choice.
		Ui.buttons(run.game.getScreen(), "").stream().filter(b -> !Ui.all(b, Image.class).isEmpty()).findFirst().get().click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof BTMultiplayerScreen);
		Object screen = run.game.getScreen();

		// The screen has two On buttons: the first listens after Bluetooth is enabled, and the
		// second asks to be discoverable through a plain activity start, not one for a result.
		List<TextButton> on = Ui.buttons(screen, lang.getString("LB_ON"));
		on.get(0).click(1, 1);
		enableAndAnswer(shadowOf(run.activity).getNextStartedActivityForResult());
		assertTrue(Ui.text(screen).contains(lang.getString("LB_BT_LISTENING")));
		on.get(1).click(1, 1);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(run.activity).getNextStartedActivity().getAction());
		IntentForResult last = shadowOf(run.activity).peekNextStartedActivityForResult();
		on.get(0).click(1, 1); // now Off: listening stops, with no request to turn Bluetooth on
		assertSame(last, shadowOf(run.activity).peekNextStartedActivityForResult());
		assertEquals(lang.getString("LB_ON"), on.get(0).getText().toString());
		on.get(0).click(1, 1); // On again: the adapter is on, so the request is answered at once
		shadowOf(run.activity).receiveResult(shadowOf(run.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle(20);

		Field f = BluetoothService.class.getDeclaredField("serverSocket");
		f.setAccessible(true);
		// The service's server socket is read by reflection; deviceConnected on its shadow hands
		// the listener an incoming connection from the host device and gives back the socket for
		// the test's end.
		Peer host = new Peer(shadowOf((BluetoothServerSocket) f.get(Settings.BT_SERVICE)).deviceConnected(device(HOST, "Hoster")));
		waitFor(() -> Ui.text(screen).contains(lang.getString("LB_BT_CONNECTED_TO", "Hoster")));

		// The host's seat is SELF with an empty address and the app's seat is BT with OWN. The
		// reply must carry the app's own name and dress, and the screen must show the rule name,
		// 6x6 for cm 6 and the numbered seats with their own and self labels.
		JSONArray pls = new JSONArray().put(json("t", "SELF", "n", "Hoster", "d", "0", "a", ""))
				.put(json("t", "BT", "n", "Me", "d", "4", "a", OWN));
		host.send(json("cmd", "INVITE_TO_TABLE", "own", "Hoster", "rn", TypesGameEnum.BLOCK.getId(), "cm", 6, "pb", false, "tp", "", "pls", pls));
		JSONObject answer = host.await("RECEIVED_INVITE", 1).getJSONObject("player");
		assertEquals("BT " + run.game.getPref_Name() + " " + run.game.getPref_Dress(), answer.getString("t") + " " + answer.getString("n") + " " + answer.getInt("d"));
		String text = Ui.text(screen);
		assertTrue(text, text.contains(lang.getString("LB_RULE") + ": " + lang.getString(TypesGameEnum.BLOCK.getName())));
		assertTrue(text, text.contains("6x6") && text.contains("1. Hoster (" + lang.getString("LB_PLAYER_OWN") + ")")
				&& text.contains("2. Me (" + lang.getString("LB_PLAYER_SELF") + ")"));

		// The update adds a computer seat, which the screen shows third.
		pls.put(json("t", "COMP", "n", "Bot", "d", "1", "a", ""));
		host.send(json("cmd", "UPDATE_INFO_TABLE", "own", "Hoster", "rn", TypesGameEnum.BLOCK.getId(), "cm", 6, "pb", false, "tp", "", "pls", pls));
		waitFor(() -> Ui.text(screen).contains("3. Bot (" + lang.getString("LB_PLAYER_COMP") + ")"));

		// the deal as the host writes it: "L|R id place", seven tiles to each seat, the rest in stock
		JSONArray ts = new JSONArray();
		// The loop over i ≤ j from 0 to 6 gives 28 tiles, ids 0 to 27. Ids below 21 go to seat id
		// % 3, seven tiles each, so id 4 is "0|4 4 1" for seat 1; ids 21 to 27 get -2.
		for (int i = 0, id = 0; i <= 6; i++) for (int j = i; j <= 6; j++, id++) ts.put(i + "|" + j + " " + id + " " + (id < 21 ? id % 3 : -2));
		String start = json("cmd", "START_PART", "curr", 0, "ts", ts).toString();
		// The packet is split at 40 characters into two sends, so the app must join a packet that
		// arrives in two reads; the screen change and seven own tiles show that it did.
		host.send(start.substring(0, 40));
		host.send(start.substring(40));
		waitFor(() -> run.game.getScreen() instanceof DominoPartScreen);
		assertEquals(7, run.game.getDominoPart().getDominoWorld().getSelfDTiles().size());

		// the host opens with its 0|0, as its DominoPart writes the play; then the guest's turn
		DominoPart part = run.game.getDominoPart();
		host.send(json("cmd", "NEXT_STEP", "curr", 0));
		host.send("{\"cmd\":\"PUSH_TILE_ON_TABLE\",\"curr\":0,\"sTile\":{\"l\":48,\"r\":48,\"id\":0,\"p\":0,\"ib\":false,\"hp\":-1,\"st\":-1,"
				+ "\"ic\":false,\"ua\":0,\"ux\":-1,\"uy\":-2,\"sux\":-1,\"suy\":-2,\"sua\":0,\"sil\":false,\"sic\":false,\"swt\":false,\"lTT\":\"\",\"sMy\":0,\"sTar\":0,\"tH\":\"\"}}"
				+ json("cmd", "NEXT_STEP", "curr", 1)); // written back to back, the two come in one read
		// Once the host has played, seat 0 holds six tiles and ownTurn plays seat 1; the host must
		// then get STEP_DONE and a tile push, both with curr 1, whose lTT object carries id 0, the
		// host's opening tile.
		waitFor(() -> Play.ownTurn(run.game));
		assertEquals(6, part.getPlayer(0).getTilesSet().size());
		assertEquals(1, host.await("STEP_DONE", 1).getInt("curr"));
		JSONObject play = host.await("PUSH_TILE_ON_TABLE", 1);
		assertEquals(1, play.getInt("curr"));
		assertEquals(0, play.getJSONObject("sTile").getJSONObject("lTT").getInt("id"));
		assertEquals(6, part.getPlayer(1).getTilesSet().size());

		// The sc array sets the scores by seat, so seat 1, the app's seat, must end with 30.
		host.send(json("cmd", "FINISH_GAME", "fs", json("w", 1, "if", false, "fr", -1, "ws", new JSONArray()), "sc", new JSONArray().put(0).put(30).put(0)));
		waitFor(() -> Ui.text(run.game.getScreen()).contains(lang.getString("MSG_GAME_FINISH")));
		assertEquals(30, part.getPlayer(1).getScore());
	}
}
