package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/**
 * Stand-in for Facebook's Graph API (v2.0): the friends of the user whose access_token is given.
 * /me/friends lists those who use the app, /me/invitable_friends those who don't, with a picture.
 */
public class GraphApi {
	/** id, name, access token (null: not a user of the app). */
	private static final String[][] USERS = {
		{"1001", "Alice Tan", "fb-token-alice"},
		{"1002", "Ben Lim", "fb-token-ben"},
		{"1003", "Chloe Ng", null},
		{"1004", "Daniel Ong", null},
		{"1005", "Eva Wong", "fb-token-eva"},
		{"1006", "Mei+Ling", "fb-token-mei"},
		{"1007", "Kai 100%", null},
	};
	/** Pairs of friends, by id. */
	private static final String[][] FRIENDS = {
		{"1001", "1002"}, {"1001", "1003"}, {"1001", "1004"}, {"1002", "1003"},
		{"1005", "1006"}, {"1005", "1007"},
	};

	static void register(HttpServer server) {
		server.createContext("/v2.0/me/friends", exchange -> friends(exchange, true));
		server.createContext("/v2.0/me/invitable_friends", exchange -> friends(exchange, false));
	}

	private static void friends(HttpExchange exchange, boolean appUsers) throws IOException {
		String token = StubServer.params(exchange).get("access_token");
		String me = null;
		for (String[] user : USERS) {
			if (user[2] != null && user[2].equals(token)) {
				me = user[0];
			}
		}
		if (me == null) {
			StubServer.reply(exchange, 400, "{\"error\":{\"message\":\"Invalid OAuth access token.\","
					+ "\"type\":\"OAuthException\",\"code\":190}}");
			return;
		}
		StringBuilder data = new StringBuilder();
		for (String[] pair : FRIENDS) {
			String friend = pair[0].equals(me) ? pair[1] : pair[1].equals(me) ? pair[0] : null;
			for (String[] user : USERS) {
				if (user[0].equals(friend) && (user[2] != null) == appUsers) {
					data.append(data.length() > 0 ? "," : "").append("{\"id\":\"").append(user[0])
							.append("\",\"name\":\"").append(user[1]).append('"');
					if (!appUsers) {
						data.append(",\"picture\":{\"data\":{\"url\":\"http://")
								.append(exchange.getRequestHeaders().getFirst("Host"))
								.append("/v2.0/").append(user[0]).append("/picture\"}}");
					}
					data.append('}');
				}
			}
		}
		StubServer.reply(exchange, 200, "{\"data\":[" + data + "]}");
	}
}
