package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's payment API, at the paths of the Google Play and MOL payment URLs:
 * model=1 creates an order, model=2 answers the listed orders' statuses, model=receipt checks a
 * Play Store receipt. No payment ever reaches this server, so orders stay waiting (status 3) and
 * receipts fail (status 2): it cannot check Google's signature.
 */
public class PayApi implements HttpHandler {
	static final int STATUS_FAILED = 2, STATUS_WAIT = 3;

	/** Orders by payId: the order request's fields and the status. */
	public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<String, JSONObject>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	static void register(HttpServer server) {
		PayApi api = new PayApi();
		server.createContext("/pay/googleplay", api);
		server.createContext("/pay/mol", api);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		String model = String.valueOf(params.get("model"));
		try {
			if (model.equals("1")) {
				String payId = exchange.getHttpContext().getPath().substring(5) + "-" + nextId.getAndIncrement();
				JSONObject order = new JSONObject(params);
				order.put("status", STATUS_WAIT);
				ORDERS.put(payId, order);
				StubServer.reply(exchange, 200, new JSONObject().put("payId", payId).toString());
			} else if (model.equals("2")) {
				JSONArray statuses = new JSONArray();
				for (String payId : String.valueOf(params.get("payIds")).split(",")) {
					JSONObject order = ORDERS.get(payId);
					if (order != null) {
						statuses.put(new JSONObject().put("payId", payId).put("status", order.getInt("status")));
					}
				}
				StubServer.reply(exchange, 200, statuses.toString());
			} else if (model.equals("receipt") && params.containsKey("signedData")) {
				StubServer.reply(exchange, 200, new JSONArray().put(new JSONObject()
						.put("status", STATUS_FAILED).put("error", "receipt not verified")).toString());
			} else {
				StubServer.reply(exchange, 400, new JSONObject().put("error", "bad request").toString());
			}
		} catch (org.json.JSONException e) {
			StubServer.reply(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
		}
	}
}
