package stubserver;

// Stands in for the game's account-binding API that the bind SDK (KZSDKRequest) calls at
// bindgame.url: seed accounts, bindings of roles to accounts kept in memory.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request, GET or POST, carries its fields as one JSON object in "data"; its "method" picks
 * the call. A role is its area, source and role ids; the answer's "error" is "0" on success.
 */
public class BindApi {
	static final String NOT_BOUND = "200500", CANNOT_BIND = "200504", NOT_ACTIVATED = "200410",
			WRONG_PASSWORD = "200402", ACCOUNT_BOUND = "200501", ROLE_NOT_BOUND = "200502";

	/** account -> password, nickname, activated. */
	private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
	/** role -> account, game area id. */
	private static final Map<String, String[]> BINDINGS = new HashMap<>();
	/** Roles the game does not let bind (trial roles). */
	private static final List<String> LOCKED_ROLES = List.of(role("1", "1", "1003"));
	/** The StartLog requests received, in order. */
	public static final List<JSONObject> startLogs = new CopyOnWriteArrayList<>();

	static {
		ACCOUNTS.put("alice", new String[] {"alice123", "Alice", "1"});
		ACCOUNTS.put("bob", new String[] {"bob123", "Bob", "1"});
		ACCOUNTS.put("carol", new String[] {"carol123", "Carol", "0"});
		BINDINGS.put(role("1", "1", "1002"), new String[] {"bob", "6700200"});
	}

	static void register(HttpServer server) {
		server.createContext("/android", BindApi::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String data = StubServer.params(exchange).get("data");
		JSONObject answer = null;
		try {
			answer = answer(new JSONObject(data == null ? "" : data));
		} catch (JSONException e) {
			StubServer.reply(exchange, 400, "{\"error\":\"bad data\"}");
			return;
		}
		if (answer == null) {
			StubServer.reply(exchange, 404, "{\"error\":\"unknown method\"}");
		} else {
			StubServer.reply(exchange, 200, answer.toString());
		}
	}

	private static synchronized JSONObject answer(JSONObject data) throws JSONException {
		JSONObject answer = new JSONObject();
		String role = role(data.optString("areaID"), data.optString("sourceID"), data.optString("roleID"));
		String account = data.optString("account");
		String error = "0";
		switch (data.optString("method")) {
		case "WowsBoundInfo":
			String[] bound = BINDINGS.get(role);
			if (bound != null) {
				answer.put("account", bound[0]).put("nickName", ACCOUNTS.get(bound[0])[1]).put("gameAreaID", bound[1]);
			} else {
				error = data.optString("roleID").isEmpty() || LOCKED_ROLES.contains(role) ? CANNOT_BIND : NOT_BOUND;
			}
			break;
		case "WowsBindCheck":
			error = check(account, data.optString("password"));
			if (error.equals("0")) {
				answer.put("nickName", ACCOUNTS.get(account)[1]);
			}
			break;
		case "WowsBind":
			error = check(account, data.optString("password"));
			if (error.equals("0")) {
				for (String[] binding : BINDINGS.values()) {
					if (binding[0].equals(account)) {
						error = ACCOUNT_BOUND;
					}
				}
			}
			if (error.equals("0")) {
				BINDINGS.put(role, new String[] {account, data.optString("gameAreaID")});
			}
			break;
		case "WowsUnbind":
			error = BINDINGS.remove(role) != null ? "0" : ROLE_NOT_BOUND;
			break;
		case "StartLog":
			startLogs.add(data);
			break;
		default:
			return null;
		}
		return answer.put("error", error);
	}

	private static String check(String account, String password) {
		String[] seed = ACCOUNTS.get(account);
		if (seed == null || !seed[0].equals(password)) {
			return WRONG_PASSWORD;
		}
		return seed[2].equals("1") ? "0" : NOT_ACTIVATED;
	}

	private static String role(String areaID, String sourceID, String roleID) {
		return areaID + "/" + sourceID + "/" + roleID;
	}
}
