/*
 * Talks to the game server over HTTP POST: it signs in with a two-step challenge, then creates,
 * joins, searches and leaves tables and exchanges table messages. After sign-in, every call goes
 * through doRequest, which Base64-encodes a JSON body and signs it with a SHA-256 digest built
 * from the body, user name, password hash and the session id the server returned. Creating or
 * joining a table starts a timer that polls for new messages every 500 ms. The timer queues them
 * in jRecMsgs and forwards other players' decoded messages to the Handler as MESSAGE_READ.
 * Failures are kept in sError for getLastError, and the session id sTempID and table id sTID
 * decide which calls may proceed.
 */
package org.aldero.dominoidlite.network;

import android.os.Handler;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.aldero.domino.bluetooth.NWCmd;
import org.aldero.domino.network.INetworkInterface;
import org.aldero.dominoidlite.global.Settings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService implements INetworkInterface {
	private Handler mHandler = null;
	private String sUID;
	private String sTempID = null;
	private String sTID = "";
	/**
	 * Mid of the newest message fetched so far; it is sent with each poll and is empty until the
	 * first message arrives.
	 */
	private String sLastMID = "";
	private String sName;
	private String sPass;
	private String sError;
	private Timer timer = null;
	private JSONArray jRecMsgs = new JSONArray();
	private boolean isPublic;

	public NetworkService(Handler aHandler) {
		mHandler = aHandler;
	}

	@Override
	public String getTableID() {
		return sTID;
	}

	/**
	 * Does nothing while a timer exists, so repeated create or join calls never start a second
	 * poller; CloseService nulls the field so a later table can start one again.
	 */
	private void CreateTimerForRecMsg() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					RecLastMsgs();
					// Drains the queue one head at a time; each pass either forwards the head or
					// skips it when it carries this user's uid, then rebuilds the array without
					// it.
					if (jRecMsgs != null && jRecMsgs.length() > 0) {
						while (jRecMsgs.length() > 0) {
							try {
								String sU = jRecMsgs.getJSONObject(0).getString(
										"uid");
								// skip own messages
								if (sU != null
										&& !sU.equalsIgnoreCase(sUID)) {
									String sM = jRecMsgs.getJSONObject(0)
											.getString("msg");
									sM = Base64Coder.decodeString(sM);
									ArrayList<Object> o = new ArrayList<Object>();
									o.add(jRecMsgs.getJSONObject(0).getString(
											"uid"));
									o.add(sM);
										// arg1 is the byte length of the decoded text in the
										// platform charset; obj is a two-item list of sender uid
										// and decoded message.
										mHandler.obtainMessage(NWCmd.MESSAGE_READ,
												sM.getBytes().length, 2, o).sendToTarget();
								}
								// drop the head of the queue
								JSONArray na = new JSONArray();
								for (int i = 1; i < jRecMsgs.length(); ++i) {
									na.put(jRecMsgs.getJSONObject(i));
								}
								jRecMsgs = na;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, 250 + (int) (Math.random() * 500), 500L);
		}
	}

	public void CloseService() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	
	private String prepRequest(String json) {
		return Base64Coder.encodeString(json);
	}

	private String GetHash(String aMsg) {
		String h = "";
		try {
		    MessageDigest mda = MessageDigest.getInstance("SHA-256");
		    byte[] digesta = mda.digest(aMsg.getBytes());
		    // BigInteger drops leading zero bytes, so %064x pads back to the full 64 hex digits of
		    // a SHA-256 digest; any failure leaves the result as "".
		    h = String.format("%064x", new java.math.BigInteger(1, digesta));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return h;
	}
	private String signRequest(String json) {
		// The signature is the SHA-256 of the encoded message, the user name, the password hash
		// and the session id, all joined; it needs the name, password and id that SignIn stores.
		return GetHash(json + sName + GetHash(sPass) + sTempID);
	}
	

	private String doRequest(String sCMD, String json) {
		String sMsg = prepRequest(json);
		String sign = signRequest(sMsg);

		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		// Every caller shown passes null, so the command travels inside the JSON body instead of
		// as a form field.
		if (sCMD != null)
			pars.add(new BasicNameValuePair("cmd", sCMD));
		pars.add(new BasicNameValuePair("id", sTempID));
		pars.add(new BasicNameValuePair("m", sMsg));
		pars.add(new BasicNameValuePair("s", sign));
		return doRequest(pars);
	}

	private String doRequest(List<NameValuePair> aPars) {
		String s = null;

		// A new client is built per request and its connection manager is shut down in finally, so
		// no connection outlives a call.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Settings.SERVER_URL);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(aPars));
			HttpResponse response = httpclient.execute(httppost);
			// Read the contents of an entity and return it as a String.
			InputStreamReader ior = new InputStreamReader(response.getEntity()
					.getContent());

			StringBuilder sb = new StringBuilder();

			BufferedReader br = new BufferedReader(ior);

			String res = br.readLine();

			// Lines are joined without separators, which is enough for the single JSON value the
			// callers parse.
			while (res != null) {

				sb.append(res);

				res = br.readLine();
			}
			ior.close();
			s = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request answers as the server does with a reason, which callers record.
			s = "{\"er\":" + JSONObject.quote(e.toString()) + "}";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return s;
	}

	@Override
	public boolean RegUser(String aName, String aPass, String aEMail) {
		boolean r = false;
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("cmd", "reguser"));
		pars.add(new BasicNameValuePair("u", aName));
		// The password is sent only as its SHA-256 hex; success needs "er" equal to "OK" in any
		// letter case, and otherwise the server's text is kept in sError.
		pars.add(new BasicNameValuePair("p", GetHash(aPass)));
		pars.add(new BasicNameValuePair("m", aEMail));

		String s = doRequest(pars);
		try {
			JSONObject jo = new JSONObject(s);
			if (jo != null && jo.has("er")) {
				if (jo.getString("er").equalsIgnoreCase("OK")) {
					r = true;
				} else if (jo.has("er")) {
					sError = jo.getString("er");
				} else {
					sError = s;
				}
			} else if (jo != null && jo.has("er")) {
				sError = jo.getString("er");
			} else {
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return r;
	}

	@Override
	public boolean SignIn(String aName, String aPass) {
		boolean r = false;
		String sDIG;
		String hPass;
		// Prepare first query to server
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		// The first step sends only the name and expects "er" OK plus a "dig" value for the second
		// step.
		pars.add(new BasicNameValuePair("cmd", "prepenter"));
		pars.add(new BasicNameValuePair("u", aName));

		String s = doRequest(pars);
		try {
			JSONObject jo = new JSONObject(s);
			if (jo != null && jo.has("er") && jo.has("dig")) {
				if (jo.getString("er").equalsIgnoreCase("OK")) {
					sDIG = jo.getString("dig");
					pars.clear();
					pars.add(new BasicNameValuePair("cmd", "enter"));
					pars.add(new BasicNameValuePair("u", aName));
					// The proof is SHA-256 of dig followed by the password's hash, e.g. dig "abc"
					// gives the hash of "abc" and then 64 hex digits.
					hPass = sDIG + GetHash(aPass);
					hPass = GetHash(hPass);
					pars.add(new BasicNameValuePair("p", hPass));

					// Prepare final query to server
					s = doRequest(pars);
					JSONObject jo1 = new JSONObject(s);
					if (jo1 != null && jo1.has("er") && jo1.has("id")) {
						if (jo1.getString("er").equalsIgnoreCase("OK")) {
							r = true;
							sUID = jo1.getString("uid");
							// The returned id is the session key that signRequest and every later
							// table call depend on.
							sTempID = jo1.getString("id");
							// returned id is new one for the user
							// without this id any requests will be unavailable
							sName = aName;
							// The plain password is kept because signRequest rehashes it for each
							// request.
							sPass = aPass;
						} else if (jo1 != null && jo1.has("er")) {
							sError = jo1.getString("er");
						} else {
							sError = s;
						}
					} else if (jo1 != null && jo1.has("er")) {
						sError = jo1.getString("er");
					} else {
						sError = s;
					}
				} else if (jo != null && jo.has("er")) {
					sError = jo.getString("er");
				} else {
					sError = s;
				}
			} else if (jo != null && jo.has("er")) {
				sError = jo.getString("er");
			} else {
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return r;
	}

	@Override
	public String getLastError() {
		return sError;
	}

	@Override
	public void TurnOnNetwork() {
		// not used at http
	}

	@Override
	public boolean SendMessage(String msg) {
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return false;
		String json = "";
		if (sTID == null || sTID.equalsIgnoreCase(""))
			return false;

		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "sendmsg");
			jo.put("tid", sTID);
			// The message is Base64-encoded here and again when the whole JSON body is encoded in
			// doRequest.
			jo.put("msg", Base64Coder.encodeString(msg));
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			JSONObject jo = new JSONObject(s);
			// The send counts as done only when the reply has "er" OK and a "mid".
			if (jo != null && jo.has("er") && jo.has("mid")) {
				if (jo.getString("er").equalsIgnoreCase("OK")) {
					return true;
				} else {
					sError = s;
				}
			} else {
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return false;
	}

	public JSONArray getRecievedMsgs() {
		return jRecMsgs;
	}
	
	@Override
	public String RecLastMsgs() {
		// Only the session is checked; sTID is sent as is, even when empty.
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return "";
		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "recmsg");
			jo.put("tid", sTID);
			jo.put("mid", sLastMID);
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			JSONArray jo = new JSONArray(s);
			if (jo != null && jo.length() > 0) {
				for (int i = 0; i < jo.length(); ++i)
					jRecMsgs.put(jRecMsgs.length(), jo.getJSONObject(i));
				sLastMID = jo.getJSONObject(jo.length() - 1).getString("mid");
				return s;
			} else {
				// An empty array also lands here, so sError is overwritten with "[]" on each quiet
				// poll.
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return "";
	}

	@Override
	public String getUID() {
		return sUID;
	}

	@Override
	public String CreateTable(String uName, String uPass, String json,
			String aTblPass) {
		// Signs in on demand; when that fails as well, "" is returned without contacting the
		// server.
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			SignIn(uName, uPass);
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return "";
		try {
			JSONObject jo = new JSONObject();
			// An existing table id turns the call into an update of that table instead of creating
			// a new one.
			if (sTID != null && !sTID.equalsIgnoreCase("")) {
				jo.put("cmd", "updtbl");
				jo.put("tid", sTID);
			} else {
				jo.put("cmd", "crttbl");
				if (aTblPass != null && !aTblPass.equalsIgnoreCase(""))
					jo.put("tblpass", GetHash(aTblPass));
				else
					jo.put("tblpass", "");
			}
			jo.put("msg", Base64Coder.encodeString(json));
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			JSONObject jo = new JSONObject(s);
			if (jo != null && jo.has("er") && jo.has("tid")
					&& !jo.getString("tid").equalsIgnoreCase("")) {
				if (jo.getString("er").equalsIgnoreCase("OK")) {
					sTID = jo.getString("tid");
					// Only a table created or updated here is marked public; joining another table
					// leaves the flag as it was.
					isPublic = true;
					CreateTimerForRecMsg();
					return sTID;
				} else {
					sError = s;
				}
			} else {
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return "";
	}

	
	@Override
	public JSONArray SearchTable(String aName, String aPass, String aPromt) {
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			SignIn(aName, aPass);
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return null;

		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "searchtbl");
			// The prompt is URL-encoded with the platform default charset before being placed in
			// the JSON.
			jo.put("promt", URLEncoder.encode(aPromt));
			json = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			// Any reply that is not a JSON array, including an "er" object, ends as null with the
			// parse message in sError.
			return new JSONArray(s);
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return null;
	}

	@Override
	public boolean CloseTable() {
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return false;
		if (sTID == null || sTID.equalsIgnoreCase(""))
			return false;

		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "clstbl");
			jo.put("tid", sTID);
			json = jo.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			JSONObject je = new JSONObject(s);
			if (je != null && je.has("er")
					&& je.getString("er").equalsIgnoreCase("OK")) {
				// On success the table id is cleared and polling stops; any other reply leaves
				// both in place.
				sTID = "";
				isPublic = false;
				CloseService();
				return true;
			} else {
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return false;
	}
	
	@Override
	public String ConnectToTable(String aTID, String sJSPly, String sTblPass) {
		// Without a session or table id it returns whatever sError already holds, which may be
		// null before any failure.
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return sError;
		if (aTID == null || aTID.equalsIgnoreCase(""))
			return sError;
		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "conntbl");
			jo.put("tid", aTID);
			if (sTblPass != null && !sTblPass.equalsIgnoreCase(""))
				jo.put("tblpass", GetHash(sTblPass));
			else
				jo.put("tblpass", "");					
			jo.put("msg", Base64Coder.encodeString(sJSPly));
			json = jo.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			JSONObject je = new JSONObject(s);
			if (je != null && je.has("er")
					&& je.getString("er").equalsIgnoreCase("OK")) {
				sTID = aTID;
				CreateTimerForRecMsg();
				return "OK";
			} else {
				// The server's "er" text is preferred, and the whole reply is kept only when "er"
				// is absent.
				sError = je.has("er") ? je.getString("er") : s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return sError;
	}

	@Override
	public String DisconnectFromCurrTable(String sJSPly) {
		if (sTempID == null || sTempID.equalsIgnoreCase(""))
			return sError;
		if (sTID == null || sTID.equalsIgnoreCase(""))
			return sError;
		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "disconntbl");
			jo.put("tid", sTID);
			// Sends this user's uid and player JSON so the server knows who leaves the table.
			jo.put("uid", sUID);
			jo.put("msg", Base64Coder.encodeString(sJSPly));
			json = jo.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String s = doRequest(null, json);
		try {
			JSONObject je = new JSONObject(s);
			if (je != null && je.has("er")
					&& je.getString("er").equalsIgnoreCase("OK")) {
				sTID = "";
				CloseService();
				return "OK";
			} else {
				sError = s;
			}
		} catch (JSONException e) {
			sError = e.getMessage();
		}
		return sError;
	}

	@Override
	public void DisposeNetwork() {
		// CloseTable may fail, for example without a table, yet polling is stopped and the table
		// state is cleared regardless.
		CloseTable();
		CloseService();
		isPublic = false;
		sTID = "";
	}

	@Override
	public boolean getIsPublic() {
		return isPublic;
	}

}
