/*
 * Drives internet play end to end against a GameServer started for each test, whose URL replaces
 * Settings.SERVER_URL before AndroidRun starts the app. A second NetworkService, peer, signs in as
 * "Peer" and plays the other side: host, guest or searcher. Every message it receives with code 2
 * is kept in got as a [uid, text] pair. The tests click through the app's screens by localized
 * caption with the Ui helpers and use waitFor until a screen, seat or message appears. They then
 * check both the app's state and the JSON the app sent through the server. tearDown closes both
 * services, stops the server and restores the URL.
 */
package org.aldero.dominoidlite;

import static org.aldero.dominoidlite.AndroidRun.json;
import static org.aldero.dominoidlite.AndroidRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.siondream.freegemas.LanguagesManager;

import dominoidserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.aldero.domino.logic.DominoPart;
import org.aldero.domino.logic.enums.TypesCharEnum;
import org.aldero.domino.logic.enums.TypesGameEnum;
import org.aldero.domino.screens.DominoPartScreen;
import org.aldero.domino.screens.NWMultiplayerScreen;
import org.aldero.domino.screens.OptionsScreen;
import org.aldero.domino.screens.Play;
import org.aldero.domino.screens.SelectMultiplayerScreen;
import org.aldero.domino.screens.SelectPartnerScreen;
import org.aldero.domino.screens.SelectRuleScreen;
import org.aldero.domino.screens.Ui;
import org.aldero.dominoidlite.global.Settings;
import org.aldero.dominoidlite.network.NetworkService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Internet play through the stand-in game server; the other end is the test's own NetworkService. */
@RunWith(RobolectricTestRunner.class)
public class InternetPlayTest {
	/**
	 * Captions are looked up by key, so the tests find buttons and texts in whatever language the
	 * manager has loaded.
	 */
	final LanguagesManager lang = LanguagesManager.getInstance();
	final List<String[]> got = new ArrayList<String[]>(); // [uid, text] that the test's service received
	/**
	 * The URL from before the test, put back in tearDown so the static Settings value does not
	 * leak into other tests.
	 */
	String url;
	GameServer server;
	AndroidRun run;
	/**
	 * The test's own player, signed in as "Peer" for every test; its handler fills got.
	 */
	NetworkService peer;

	@Before
	public void setUp() throws Exception {
		// The server must be running and SERVER_URL swapped before AndroidRun starts the app.
		server = new GameServer(0);
		server.start();
		url = Settings.SERVER_URL;
		Settings.SERVER_URL = server.getUrl();
		run = new AndroidRun();
		// Only code 2 is recorded; its obj is a list whose first entry is the sender's uid and
		// whose second is the message text.
		peer = new NetworkService(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				@SuppressWarnings("unchecked")
				List<Object> o = (List<Object>) m.obj;
				if (m.what == 2) got.add(new String[] { (String) o.get(0), (String) o.get(1) });
			}
		});
		// Each test relies on the peer being registered and signed in, so setUp fails at once if
		// the server refuses either step.
		assertTrue(peer.RegUser("Peer", "peerpw", "peer@mail"));
		assertTrue(peer.SignIn("Peer", "peerpw"));
	}

	@After
	public void tearDown() {
		peer.CloseService();
		Settings.NW_SERVICE.CloseService();
		server.stop();
		Settings.SERVER_URL = url;
	}

	/** The app's account, registered on the server and stored in the profile as Options saves it. */
	void account() {
		// The app's account is registered through the peer's service; the app only gets the name
		// and password in its profile, keyed by "p" plus the profile id, so profile 3 gives
		// p3uname and p3upass.
		assertTrue(peer.RegUser("Me", "mypw", "me@mail"));
		String p = "p" + run.game.getLastProfileId();
		run.game.getPref().putString(p + "uname", "Me");
		run.game.getPref().putString(p + "upass", "mypw");
		// Without flush the values stay only in the Preferences object; flush writes them to
		// SharedPreferences through the backend.
		run.game.getPref().flush();
	}

	void click(String caption) {
		Ui.button(run.game.getScreen(), caption).click(1, 1);
	}

	/** The n-th message with the command that the test's service received, once it has come. */
	JSONObject await(String cmd, int n) throws Exception {
		// n counts from 1 in arrival order, so await("UPDATE_INFO_TABLE", 2) waits for a second
		// update and parses its text.
		waitFor(() -> all(cmd).size() >= n);
		return new JSONObject(all(cmd).get(n - 1)[1]);
	}

	List<String[]> all(String cmd) {
		List<String[]> l = new ArrayList<String[]>();
		// Matching is on the raw text, so the JSON must have no space around the colon; the quotes
		// on both sides keep "STEP_DONE" from matching "NEXT_STEP".
		for (String[] m : got) if (m[1].contains("\"cmd\":\"" + cmd + "\"")) l.add(m);
		return l;
	}

	/** The text of the message window on top and its OK, as a person reads and closes it. */
	String message() {
		// The last Window in the stage's order is taken as the one on top; its first Label holds
		// the text and its first TextButton closes it, so a later call reads the next window.
		List<Window> w = Ui.all(Ui.stage(run.game.getScreen()), Window.class);
		String s = Ui.all(w.get(w.size() - 1), Label.class).get(0).getText().toString();
		Ui.all(w.get(w.size() - 1), TextButton.class).get(0).click(1, 1);
		return s;
	}

	/** The button whose own label shows the text, as a list row. */
	TextButton row(String text) {
		// The first button in stage order whose label contains the text is returned, so the text
		// has to be specific enough, such as the table id.
		for (TextButton b : Ui.all(Ui.stage(run.game.getScreen()), TextButton.class))
			for (Label l : Ui.all(b, Label.class)) if (l.getText().toString().contains(text)) return b;
		throw new AssertionError("no row " + text);
	}

	List<String> seats() {
		List<String> l = new ArrayList<String>();
		// Each seat becomes "type addr", so a seated internet player shows as "NW " plus its uid,
		// as the tests compare against getUID().
		for (TreeMap<String, String> p : run.game.getDominoConfig().getPlayers()) l.add(p.get("type") + " " + p.get("addr"));
		return l;
	}

	/** Menu, Start game, the rule's Play, then the Web tab of the partner table. */
	SelectPartnerScreen hostTable(int rule) throws Exception {
		click(lang.getString("start_game"));
		waitFor(() -> run.game.getScreen() instanceof SelectRuleScreen);
		// rule picks the n-th Play button in stage order, one per rule listed on the screen.
		Ui.buttons(run.game.getScreen(), lang.getString("LB_PLAY")).get(rule).click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof SelectPartnerScreen);
		SelectPartnerScreen screen = (SelectPartnerScreen) run.game.getScreen();
		Ui.all(Ui.stage(screen), ImageButton.class).get(2).click(1, 1);
		return screen;
	}

	/** Publishes the table and lets the test's service join it; returns the table id. */
	String publishAndJoin(SelectPartnerScreen screen, String pass) throws Exception {
		account();
		// The first field is the table password; an empty one publishes an open table, whose "cls"
		// is checked as "0" below.
		Ui.all(Ui.stage(screen), TextField.class).get(0).setText(pass);
		click(lang.getString("LB_PUB_TABLE"));
		String tid = Settings.NW_SERVICE.getTableID();
		assertTrue(Ui.text(screen).contains(lang.getString("LB_TBL_ID") + ":\n" + tid + "\n"));
		Ui.button(screen, lang.getString("LB_CLOSE_TABLE")); // the button turned to Close
		// An empty table id searches all tables; the only table on this fresh server is expected
		// first.
		JSONArray found = peer.SearchTable("Peer", "peerpw", "");
		assertEquals(tid, found.getJSONObject(0).getString("tid"));
		assertEquals(pass.isEmpty() ? "0" : "1", found.getJSONObject(0).getString("cls"));
		// The request has the shape the app itself sends when joining as a net player, built as
		// JSON text.
		String req = json("cmd", "REQ_FOR_INVITE", "player", json("t", "NW", "n", "Peer", "d", 2)).toString();
		assertEquals("OK", peer.ConnectToTable(tid, req, pass));
		// The join is done only once the host has given the peer a seat in the game config.
		waitFor(() -> seats().contains("NW " + peer.getUID()));
		return tid;
	}

	@Test
	public void optionsRegisterAndTestTheAccountOnTheServer() throws Exception {
		click(lang.getString("opt_game"));
		waitFor(() -> run.game.getScreen() instanceof OptionsScreen);
		// Fields 1 to 3 take name, password and mail; the first field is left as it is.
		List<TextField> f = Ui.all(Ui.stage(run.game.getScreen()), TextField.class);
		f.get(1).setText("Ann");
		f.get(2).setText("annpw");
		f.get(3).setText("ann@mail");
		String reg = lang.getString("LB_YOU_REGUSER"), test = lang.getString("LB_YOU_TEST");
		click(reg);
		// The result is shown by appending " Ok!" or " Failed!" to the button's caption; a failure
		// also opens a window with the server's reason.
		assertEquals(reg + " Ok!", Ui.button(run.game.getScreen(), reg).getText().toString());
		click(reg);
		assertEquals(reg + " Failed!", Ui.button(run.game.getScreen(), reg).getText().toString());
		assertEquals("User already exists", message());
		click(test);
		assertEquals(test + " Ok!", Ui.button(run.game.getScreen(), test).getText().toString());
		f.get(2).setText("wrong");
		click(test);
		assertEquals(test + " Failed!", Ui.button(run.game.getScreen(), test).getText().toString());
		assertEquals("Wrong name or password", message());
		server.stop(); // the server cannot be reached: the reason is shown
		click(test);
		assertEquals(test + " Failed!", Ui.button(run.game.getScreen(), test).getText().toString());
		// With the server stopped, the connection is refused and the exception text reaches the
		// message window.
		assertTrue(message().contains("refused"));
	}

	@Test
	public void hostPublishesSeatsAnInternetGuestAndClosesTheTable() throws Exception {
		SelectPartnerScreen screen = hostTable(0);
		// No name and password are stored yet, so publishing shows a message asking for them in
		// Options instead of creating a table.
		click(lang.getString("LB_PUB_TABLE"));
		assertEquals(lang.getString("MSG_INPUT_L_P_ON_OPTION"), message());
		String tid = publishAndJoin(screen, "tablepw");
		// The first update the host sends after the join lists the owner and puts the peer at
		// index 1 of "pls"; the sender's uid is the app's own.
		JSONObject upd = await("UPDATE_INFO_TABLE", 1);
		assertEquals(run.game.getPref_Name(), upd.getString("own"));
		assertEquals(peer.getUID(), upd.getJSONArray("pls").getJSONObject(1).getString("a"));
		assertEquals(Settings.NW_SERVICE.getUID(), all("UPDATE_INFO_TABLE").get(0)[0]);
		Ui.all(Ui.stage(screen), ImageButton.class).get(0).click(1, 1);
		// Choosing the first character type fills another seat with a computer, and the host sends
		// a second update with three players.
		row(lang.getString(TypesCharEnum.values()[0].getName())).click(1, 1); // a computer seat: another update
		assertEquals(3, await("UPDATE_INFO_TABLE", 2).getJSONArray("pls").length());

		// Back on the Web tab, the publish button now closes the table.
		Ui.all(Ui.stage(screen), ImageButton.class).get(2).click(1, 1);
		click(lang.getString("LB_CLOSE_TABLE"));
		Ui.button(screen, lang.getString("LB_PUB_TABLE")); // and back to Publish
		// A closed table is no longer found by its id.
		assertEquals(0, peer.SearchTable("Peer", "peerpw", tid).length());
	}

	@Test
	public void hostSeatsAGuestWhoJoinedBetweenItsPollAndItsAnswerToAnother() throws Exception {
		SelectPartnerScreen screen = hostTable(0);
		account();
		click(lang.getString("LB_PUB_TABLE"));
		String tid = Settings.NW_SERVICE.getTableID();
		// Ben's handler does not override handleMessage, so whatever Ben receives is dropped.
		NetworkService ben = new NetworkService(new Handler(Looper.getMainLooper()));
		try {
			assertTrue(ben.RegUser("Ben", "benpw", "ben@mail") && ben.SignIn("Ben", "benpw"));
			// The private sLastMID becomes non-empty once the app's poll has fetched a message.
			// The loop below waits on it so that Ben joins after that poll took the peer's join,
			// but before the app answers it.
			Field lastMID = NetworkService.class.getDeclaredField("sLastMID");
			lastMID.setAccessible(true);
			assertEquals("OK", peer.ConnectToTable(tid, json("cmd", "REQ_FOR_INVITE", "player", json("t", "NW", "n", "Peer", "d", 2)).toString(), ""));
			// the app's poll fetches the first join; its looper is not run, so it has not answered yet
			while ("".equals(lastMID.get(Settings.NW_SERVICE))) Thread.sleep(2);
			// Ben asks for seat 1 while the peer asked for seat 2.
			assertEquals("OK", ben.ConnectToTable(tid, json("cmd", "REQ_FOR_INVITE", "player", json("t", "NW", "n", "Ben", "d", 1)).toString(), ""));
			waitFor(() -> seats().contains("NW " + ben.getUID()));
			// Both guests end up seated, so a join that arrives between the poll and the answer is
			// not lost.
			assertTrue(seats().contains("NW " + peer.getUID()));
			assertTrue(Ui.text(screen).contains("Ben"));
		} finally {
			ben.CloseService();
		}
	}

	@Test
	public void guestSearchesJoinsWithThePasswordAndStartsTheRemotePart() throws Exception {
		// The peer builds the table info by hand as a host would: one SELF entry named Hoster with
		// an empty address.
		JSONArray pls = new JSONArray().put(json("t", "SELF", "n", "Hoster", "d", "0", "a", ""));
		JSONObject info = json("own", "Hoster", "rn", TypesGameEnum.BLOCK.getId(), "cm", 6, "pb", true, "tp", "", "pls", pls);
		// Here the peer hosts, and the table needs the password "tablepw".
		String tid = peer.CreateTable("Peer", "peerpw", info.toString(), "tablepw");
		click(lang.getString("multi_game"));
		waitFor(() -> run.game.getScreen() instanceof SelectMultiplayerScreen);
		List<TextButton> choice = new ArrayList<TextButton>();
		// The choices on the multiplayer menu are the buttons that hold an Image; the second one
		// leads to the internet screen.
		for (TextButton b : Ui.all(Ui.stage(run.game.getScreen()), TextButton.class)) if (!Ui.all(b, Image.class).isEmpty()) choice.add(b);
		choice.get(1).click(1, 1);
		waitFor(() -> run.game.getScreen() instanceof NWMultiplayerScreen);
		Object screen = run.game.getScreen();
		String search = lang.getString("LB_SEARCH_TBL");
		click(search);
		// As with publishing, searching without a stored account only shows the Options prompt.
		assertEquals(lang.getString("MSG_INPUT_L_P_ON_OPTION"), message());
		account();
		click(search);
		String text = Ui.text(screen);
		// The password-protected table is listed as row 1, expected as "***** Hoster" followed by
		// the rule's name and the table id.
		assertTrue(text, text.contains("1. ***** Hoster\n" + lang.getString(TypesGameEnum.BLOCK.getName()) + " (TableID: " + tid + ")"));

		row("(TableID: " + tid + ")").click(1, 1);
		// The password window is the first Window on the stage, and its first field takes the
		// password.
		Ui.all(Ui.all(Ui.stage(screen), Window.class).get(0), TextField.class).get(0).setText("bad");
		click(lang.getString("LB_OK"));
		assertEquals("Wrong password", message());
		// A rejected password leaves the app without a table id.
		assertEquals("", Settings.NW_SERVICE.getTableID());
		for (int n = 1; n <= 2; n++) { // joining again leaves the table first
			row("(TableID: " + tid + ")").click(1, 1);
			Ui.all(Ui.all(Ui.stage(screen), Window.class).get(0), TextField.class).get(0).setText("tablepw");
			click(lang.getString("LB_OK"));
			// The n-th join request the peer receives carries the app's profile name as a net
			// player.
			JSONObject req = await("REQ_FOR_INVITE", n).getJSONObject("player");
			assertEquals("NW", req.getString("t"));
			assertEquals(run.game.getPref_Name(), req.getString("n"));
		}
		String uid = Settings.NW_SERVICE.getUID();
		// Joining the second time first sent a disconnect naming the app's uid, and the second
		// request also came from that uid.
		assertEquals(uid, await("DISCON_FROM_TBL", 1).getString("player"));
		assertEquals(uid, all("REQ_FOR_INVITE").get(1)[0]);

		// Acting as host, the peer adds the app as a net player at index 1 and sends the updated
		// info. The app's screen then lists seat 2 as itself and seat 1 as the owner.
		pls.put(json("t", "NW", "n", "Me", "d", "4", "a", uid));
		info.put("cmd", "UPDATE_INFO_TABLE");
		assertTrue(peer.SendMessage(info.toString()));
		waitFor(() -> Ui.text(screen).contains("2. Me (" + lang.getString("LB_PLAYER_SELF") + ")"));
		assertTrue(Ui.text(screen).contains("1. Hoster (" + lang.getString("LB_PLAYER_OWN") + ")"));

		JSONArray ts = new JSONArray();
		// Builds the 28 double-six tiles as "i|j id owner", with ids 0 to 27. Ids below 14 go to
		// seat id % 2 and the rest get -2. Seats 0 and 1 each get seven, for example "0|1 1 1" and
		// "2|2 13 1", while "6|6 27 -2" belongs to neither seat.
		for (int i = 0, id = 0; i <= 6; i++) for (int j = i; j <= 6; j++, id++) ts.put(i + "|" + j + " " + id + " " + (id < 14 ? id % 2 : -2));
		// curr 0 gives the first turn to the host's seat.
		assertTrue(peer.SendMessage(json("cmd", "START_PART", "curr", 0, "ts", ts).toString()));
		waitFor(() -> run.game.getScreen() instanceof DominoPartScreen);
		assertEquals(7, run.game.getDominoPart().getDominoWorld().getSelfDTiles().size());
		// NEXT_STEP with curr 1 passes the turn to seat 1, where the app sits.
		assertTrue(peer.SendMessage(json("cmd", "NEXT_STEP", "curr", 1).toString()));
		waitFor(() -> Play.ownTurn(run.game)); // its turn goes back to the host through the server
		// On its turn the app sends its placed tile and then the end of its step, both naming seat
		// 1.
		assertEquals(1, await("PUSH_TILE_ON_TABLE", 1).getInt("curr"));
		assertEquals(1, await("STEP_DONE", 1).getInt("curr"));
	}

	@Test
	public void hostPlaysABlockGameWithAnInternetGuestToItsEnd() throws Exception {
		// Rule index 2 is the block game named in the test's name.
		SelectPartnerScreen screen = hostTable(2);
		publishAndJoin(screen, "");
		await("UPDATE_INFO_TABLE", 1);
		click(lang.getString("LB_START"));
		waitFor(() -> run.game.getScreen() instanceof DominoPartScreen);
		// The part starts only after the start caption is tapped; the deal is then sent to the
		// guest.
		click(lang.getString("MSG_TAP_TO_START"));
		DominoPart part = run.game.getDominoPart();
		JSONObject deal = await("START_PART", 1);
		assertEquals(part.getNumCurrPlayer(), deal.getInt("curr"));
		// Deal entries end with the owning seat, so the id of the host-side player 1's first tile
		// followed by " 1\"" shows the deal went out with that seat.
		assertTrue(deal.getJSONArray("ts").toString().contains(part.getPlayer(1).getTilesSet().get(0).getID() + " 1\""));

		// the guest passes each turn, as a guest's DominoPart reports a pass: MISSED_STEP, then STEP_DONE
		for (int turns = 0, passes = 0; part.getIsGameRunning(); turns++) {
			// A cap of 60 loop passes makes a game that stalls fail instead of hanging.
			assertTrue(turns < 60);
			// On the host's own turns the test sends nothing and loops until the turn moves on.
			if (Play.ownTurn(run.game)) continue;
			// n is copied into a final local for the lambda; the answer is sent only after the
			// n-th NEXT_STEP for seat 1 has arrived.
			int n = ++passes;
			waitFor(() -> nextSteps(1) >= n, 30000);
			assertTrue(peer.SendMessage(json("cmd", "MISSED_STEP", "curr", 1).toString()));
			assertTrue(peer.SendMessage(json("cmd", "STEP_DONE", "curr", 1).toString()));
			// The loop goes on once the turn has left seat 1 or the game has ended.
			waitFor(() -> part.getNumCurrPlayer() != 1 || !part.getIsGameRunning(), 30000);
		}
		JSONObject end = await("FINISH_GAME", 1);
		// The final scores and the winner sent to the guest match the host's own results.
		assertEquals(part.getPlayer(0).getScore(), end.getJSONArray("sc").getInt(0));
		assertEquals(part.getLastFinishGame().getNumWin(), end.getJSONObject("fs").getInt("w"));
		assertFalse(all("PUSH_TILE_ON_TABLE").isEmpty());
		waitFor(() -> Ui.text(run.game.getScreen()).contains(lang.getString("LB_RESULTS")));
	}

	/** How many NEXT_STEP messages that name the seat the test's service has received. */
	int nextSteps(int seat) {
		int n = 0;
		// Counts by substring on the raw text, in the same way as all().
		for (String[] m : all("NEXT_STEP")) if (m[1].contains("\"curr\":" + seat)) n++;
		return n;
	}
}
