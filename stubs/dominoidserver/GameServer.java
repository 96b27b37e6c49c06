/*
 * A plain stand-in for the game's server (in-memory, for runs and tests on this machine). It
 * answers NetworkService's form posts at /dominoidserver/index.php with JSON and keeps users,
 * sessions, tables and their messages in memory until it stops.
 */
package dominoidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	private static final String PATH = "/dominoidserver/index.php";

	private static class User {
		String uid, name, hash, dig;
	}

	private static class Table {
		String tid, pass;
		JSONObject info;
		List<JSONObject> msgs = new ArrayList<JSONObject>();
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new HashMap<String, User>(); // by lower-case name
	private final Map<String, User> sessions = new HashMap<String, User>(); // by session id
	private final Map<String, Table> tables = new LinkedHashMap<String, Table>(); // by table id
	private int lastUID, lastTID, lastMID;

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::handle);
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	public String getUrl() {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + PATH;
	}

	public static void main(String[] args) throws IOException {
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println(s.getUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (pair.length() > 0)
					form.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
			answer = answer(form);
		} catch (JSONException | IllegalArgumentException e) {
			answer = reply("er", "Bad request");
		}
		byte[] b = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private synchronized String answer(Map<String, String> f) throws JSONException {
		String cmd = f.getOrDefault("cmd", "");
		String name = f.getOrDefault("u", "");
		User u = users.get(name.toLowerCase());
		if (cmd.equals("reguser")) {
			if (u != null)
				return reply("er", "User already exists");
			u = new User();
			u.uid = String.valueOf(++lastUID);
			u.name = name;
			u.hash = f.get("p");
			users.put(name.toLowerCase(), u);
			return reply("er", "OK");
		}
		if (cmd.equals("prepenter")) {
			if (u == null)
				return reply("er", "User not found");
			u.dig = randomHex();
			return reply("er", "OK", "dig", u.dig);
		}
		if (cmd.equals("enter")) {
			String dig = u == null ? null : u.dig;
			if (u != null)
				u.dig = null;
			if (dig == null || !hash(dig + u.hash).equalsIgnoreCase(f.getOrDefault("p", "")))
				return reply("er", "Wrong name or password");
			String id = randomHex();
			sessions.put(id, u);
			return reply("er", "OK", "uid", u.uid, "id", id);
		}
		String id = f.getOrDefault("id", "");
		String m = f.getOrDefault("m", "");
		u = sessions.get(id);
		if (u == null)
			return reply("er", "Not signed in");
		if (!hash(m + u.name + u.hash + id).equalsIgnoreCase(f.getOrDefault("s", "")))
			return reply("er", "Wrong signature");
		return call(u, new JSONObject(decodeBase64(m)));
	}

	private String call(User u, JSONObject jo) throws JSONException {
		String cmd = jo.optString("cmd");
		if (cmd.equals("searchtbl")) {
			String p = decode(jo.optString("promt")).trim().toLowerCase();
			JSONArray ja = new JSONArray();
			for (Table t : tables.values()) {
				String own = t.info.optString("own"), rule = t.info.optString("rn");
				if (p.isEmpty() || own.toLowerCase().contains(p) || t.tid.equals(p) || rule.equals(p)) {
					JSONObject r = new JSONObject();
					r.put("tid", t.tid);
					r.put("name", own);
					r.put("cls", t.pass.isEmpty() ? "0" : "1");
					r.put("rule", rule);
					ja.put(r);
				}
			}
			return ja.toString();
		}
		if (cmd.equals("crttbl")) {
			Table t = new Table();
			t.info = new JSONObject(decodeBase64(jo.optString("msg")));
			t.tid = String.valueOf(++lastTID);
			t.pass = jo.optString("tblpass");
			tables.put(t.tid, t);
			return reply("er", "OK", "tid", t.tid);
		}
		Table t = tables.get(jo.optString("tid"));
		if (t == null)
			return cmd.equals("recmsg") ? "[]" : reply("er", "Table not found");
		if (cmd.equals("recmsg")) {
			long after = jo.optString("mid").isEmpty() ? 0 : Long.parseLong(jo.optString("mid"));
			JSONArray ja = new JSONArray();
			for (JSONObject msg : t.msgs)
				if (Long.parseLong(msg.getString("mid")) > after)
					ja.put(msg);
			return ja.toString();
		}
		if (cmd.equals("updtbl") || cmd.equals("clstbl")) {
			if (cmd.equals("clstbl")) {
				tables.remove(t.tid);
				return reply("er", "OK");
			}
			t.info = new JSONObject(decodeBase64(jo.optString("msg")));
			return reply("er", "OK", "tid", t.tid);
		}
		if (cmd.equals("conntbl")) {
			if (!t.pass.equalsIgnoreCase(jo.optString("tblpass")))
				return reply("er", "Wrong password");
			post(t, u, jo.optString("msg"));
			return reply("er", "OK");
		}
		if (cmd.equals("disconntbl")) {
			post(t, u, jo.optString("msg"));
			return reply("er", "OK");
		}
		if (cmd.equals("sendmsg"))
			return reply("er", "OK", "mid", post(t, u, jo.optString("msg")));
		return reply("er", "Unknown command");
	}

	private String post(Table t, User u, String msg) throws JSONException {
		String mid = String.valueOf(++lastMID);
		JSONObject jm = new JSONObject();
		jm.put("uid", u.uid);
		jm.put("msg", msg);
		jm.put("mid", mid);
		t.msgs.add(jm);
		return mid;
	}

	private static String reply(String... pairs) {
		JSONObject jo = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2)
				jo.put(pairs[i], pairs[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return jo.toString();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String decodeBase64(String s) {
		return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
	}

	private String randomHex() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return String.format("%032x", new BigInteger(1, b));
	}

	private static String hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
