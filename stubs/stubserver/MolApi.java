package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for MOL's payment API (carrier billing), under /molpay/. payments/carrierbilling checks
 * the request's signature with the application's secret, records the transaction and answers the
 * signed SMS details; payments answers a transaction's signed result. No telco ever charges here,
 * so every transaction stays unpaid: status 99, failed. A bad signature gets an unsigned error.
 * A signature is the HMAC-SHA256 of the other fields, sorted by name as "name=value" joined by "&",
 * keyed with the secret, in lower-case hex.
 */
public class MolApi {
	/** Seed: application code -> secret key (assets/config.xml's APPLICATION_CODE and SECRET_KEY). */
	static final Map<String, String> APPLICATIONS = new HashMap<String, String>();
	static {
		APPLICATIONS.put("d61en-app", "d61en-secret");
	}
	static final String UNPAID = "99";
	/** Transactions by id: the carrier-billing request's fields and the ids given. */
	static final Map<String, Map<String, String>> TRANSACTIONS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final AtomicInteger next = new AtomicInteger(1000);

	static void register(HttpServer server) {
		server.createContext("/molpay/payments/carrierbilling", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> request = StubServer.params(exchange);
				String secret = checked(exchange, request);
				if (secret == null) {
					return;
				}
				int id = next.getAndIncrement();
				Map<String, String> transaction = new HashMap<String, String>(request);
				transaction.put("transactionId", "T" + id);
				transaction.put("orderId", "MOL" + id);
				TRANSACTIONS.put("T" + id, transaction);
				Map<String, String> reply = new LinkedHashMap<String, String>();
				reply.put("applicationCode", request.get("applicationCode"));
				reply.put("referenceId", String.valueOf(request.get("referenceId")));
				reply.put("transactionId", "T" + id);
				reply.put("orderId", "MOL" + id);
				reply.put("smsAddress", "32728");
				reply.put("smsBody", "MOL PAY T" + id);
				signed(exchange, reply, secret);
			}
		});
		server.createContext("/molpay/payments", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> request = StubServer.params(exchange);
				String secret = checked(exchange, request);
				if (secret == null) {
					return;
				}
				Map<String, String> transaction = TRANSACTIONS.get(request.get("transactionId"));
				if (transaction == null) {
					StubServer.reply(exchange, 404, "{\"message\":\"Transaction not found.\"}");
					return;
				}
				Map<String, String> reply = new LinkedHashMap<String, String>();
				for (String key : new String[] {"applicationCode", "referenceId", "transactionId", "orderId", "amount", "currencyCode"}) {
					if (transaction.get(key) != null) {
						reply.put(key, transaction.get(key));
					}
				}
				reply.put("paymentStatusCode", UNPAID);
				signed(exchange, reply, secret);
			}
		});
	}

	/** The application's secret when the request's signature holds; else answers the error and returns null. */
	private static String checked(HttpExchange exchange, Map<String, String> request) throws IOException {
		String secret = APPLICATIONS.get(request.get("applicationCode"));
		String signature = request.remove("signature");
		if (secret != null && signature(request, secret).equals(signature)) {
			return secret;
		}
		StubServer.reply(exchange, 200, "{\"errorCode\":\"40103\",\"message\":\"Invalid signature.\"}");
		return null;
	}

	private static void signed(HttpExchange exchange, Map<String, String> reply, String secret) throws IOException {
		reply.put("signature", signature(reply, secret));
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, String> field : reply.entrySet()) {
			json.append(json.length() == 0 ? "{" : ",").append('"').append(field.getKey()).append("\":\"")
					.append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		StubServer.reply(exchange, 200, json.append('}').toString());
	}

	private static String signature(Map<String, String> fields, String secret) {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> field : new TreeMap<String, String>(fields).entrySet()) {
			data.append(data.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
