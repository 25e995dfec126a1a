/*
 * Stand-in for the SDK's account server (sign-in), on this machine. It answers the three actions
 * that the login screens post (login, reg, quick login) at the address of the string
 * zqtw_login_url, checks each sign as the client computes it (the upper-case hex MD5 of the
 * action's fields and the shared key), keeps its accounts in memory and answers JSON
 * {"msgtype": n, "userinfo": {...}}. A negative msgtype is a failure:
 *   -1 login: no account of that name; reg: the name is taken
 *   -2 login: wrong password; reg: the name or password is empty
 *   -3 the sign does not match
 *   -5 the game id is not this server's game
 *   -10 reg and quick login: the server holds as many accounts as it may
 */
package accountserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AccountServer implements HttpHandler {
	static final String TAG = "AccountServer";
	static final String PSW_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

	final int gameId;
	final String signKey;
	final String loginAction;
	final String regAction;
	final String quickLoginAction;
	final int maxAccounts;
	final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>(); // name -> {id, password}
	final SecureRandom random = new SecureRandom();
	int nextId = 100001;
	HttpServer server;

	public AccountServer(int gameId, String signKey, String loginAction, String regAction, String quickLoginAction,
			int maxAccounts) {
		this.gameId = gameId;
		this.signKey = signKey;
		this.loginAction = loginAction;
		this.regAction = regAction;
		this.quickLoginAction = quickLoginAction;
		this.maxAccounts = maxAccounts;
	}

	/** Listens at url's host, port and path. */
	public void start(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), this);
		server.start();
		Log.i(TAG, "listening at " + url);
	}

	public void stop() {
		server.stop(0);
		Log.i(TAG, "stopped");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String answer = answer(form);
		Log.i(TAG, form.get("action") + " " + form.get("username") + " -> " + answer);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	synchronized String answer(Map<String, String> form) {
		String action = value(form, "action");
		String name = value(form, "username");
		String psw = value(form, "password");
		String game = value(form, "gameid");
		if (!String.valueOf(gameId).equals(game)) {
			return fail(-5);
		}
		String origin;
		if (action.equals(loginAction)) {
			origin = action + name + psw + value(form, "unixtime");
		} else if (action.equals(regAction)) {
			origin = action + game + name + psw + value(form, "timestamp");
		} else if (action.equals(quickLoginAction)) {
			origin = action + game + value(form, "timestamp");
		} else {
			return fail(-5);
		}
		if (!md5(origin + signKey).toUpperCase(Locale.ROOT).equals(form.get("sign"))) {
			return fail(-3);
		}

		if (action.equals(loginAction)) {
			String[] account = accounts.get(name);
			if (account == null) {
				return fail(-1);
			}
			if (!account[1].equals(psw)) {
				return fail(-2);
			}
			return ok(account[0], name, null);
		}
		if (action.equals(regAction)) {
			if (name.isEmpty() || psw.isEmpty()) {
				return fail(-2);
			}
			if (accounts.containsKey(name)) {
				return fail(-1);
			}
		}
		if (accounts.size() >= maxAccounts) {
			return fail(-10);
		}
		String id = String.valueOf(nextId++);
		if (action.equals(quickLoginAction)) {
			name = "guest" + id;
			StringBuilder made = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				made.append(PSW_CHARS.charAt(random.nextInt(PSW_CHARS.length())));
			}
			psw = made.toString();
		}
		accounts.put(name, new String[] { id, psw });
		return ok(id, name, action.equals(quickLoginAction) ? psw : null);
	}

	static String fail(int code) {
		return "{\"msgtype\":" + code + "}";
	}

	static String ok(String id, String name, String psw) {
		return "{\"msgtype\":1,\"userinfo\":{\"id\":\"" + id + "\",\"username\":" + quote(name)
				+ (psw == null ? "" : ",\"password\":" + quote(psw)) + "}}";
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String value(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v;
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
