/*
 * Stand-in for the app's back end, which cannot be had: ddlt.php and api.php actions (a=ACTION), the web pages
 * and the image hosts, on loopback (80, and 443 with a key store), data in memory. See README.
 */
package com.SydaRia.Chat.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** An action's answer: a Map or List is sent as JSON, a String as a page, a byte[] as it is. */
	public interface Action {
		Object handle(Request request) throws Exception;
	}

	/** Thrown by {@link #loggedIn}: the reply is the app's 尚未登入. */
	public static class NotLoggedIn extends Exception {
	}

	public class Request {
		public String action;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int defaultValue) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	/** Accounts by user name (the phone number they signed up with). */
	public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	/** Pages and other fixed paths, such as /chatapp/jifen.html. */
	public final Map<String, Action> pages = new LinkedHashMap<String, Action>();
	/** Uploaded files by path, served on every host. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** Every action asked for, in order, with its parameters. */
	public final List<Request> requests = new ArrayList<Request>();

	private HttpServer http;
	private HttpServer https;

	/** Starts a fresh server with empty data, stopping the one before (in any class loader). */
	public static synchronized StubServer start() throws Exception {
		Object old = System.getProperties().get("stubserver.stop");
		if (old instanceof Runnable) {
			((Runnable) old).run();
		}
		final StubServer server = new StubServer();
		server.listen(80, System.getProperty("javax.net.ssl.trustStore"));
		System.getProperties().put("stubserver.stop", new Runnable() {
			public void run() {
				server.stop();
			}
		});
		return server;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("stub server on port 80" + (start().https != null ? " and 443" : ""));
	}

	public StubServer() {
		AccountActions.register(this);
		WallActions.register(this);
		LooseActions.register(this);
		MeActions.register(this);
		MessageActions.register(this);
		TaskActions.register(this);
	}

	private void listen(int port, String keyStore) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		if (keyStore != null && new java.io.File(keyStore).exists()) {
			KeyStore ks = KeyStore.getInstance("JKS");
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(keyStore)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", this::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			https = server;
		}
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
	}

	// ---------------------------------------------------------------- accounts

	public Map<String, Object> account(String name) {
		return name == null ? null : accounts.get(name);
	}

	/** The account whose user name and token the request carries, or NotLoggedIn. */
	public Map<String, Object> loggedIn(Request request) throws NotLoggedIn {
		String token = request.param("token");
		for (Map<String, Object> account : accounts.values()) {
			if (!token.isEmpty() && token.equals(account.get("token"))
					&& (request.param("user").isEmpty() || request.param("user").equals(account.get("username")))) {
				return account;
			}
		}
		throw new NotLoggedIn();
	}

	// ---------------------------------------------------------------- replies

	public static Map<String, Object> ok(Object result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "OK");
		reply.put("result", result);
		return reply;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "error");
		reply.put("result", map("msg", msg));
		return reply;
	}

	/** A map of the given keys and values, in order. */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}

	/** Keeps an uploaded file and gives the path it is served at, without the leading slash. */
	public String keepFile(byte[] data, String fileName) {
		String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String path = "uploads/" + UUID.randomUUID().toString().replace("-", "") + ext;
		uploads.put(path, data);
		return path;
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) {
		try {
			Request request = read(exchange);
			String path = request.path;
			Object reply;
			if (path.endsWith(".php") && !pages.containsKey(path)) {
				Action action = actions.get(request.action);
				synchronized (this) {
					requests.add(request);
					try {
						reply = action == null ? fail("unknown action " + request.action) : action.handle(request);
					} catch (NotLoggedIn e) {
						reply = fail("尚未登入");
					}
				}
			} else if (pages.containsKey(path)) {
				synchronized (this) {
					requests.add(request);
					reply = pages.get(path).handle(request);
				}
			} else {
				reply = uploads.get(path.substring(1));
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body;
			String type;
			if (reply instanceof byte[]) {
				body = (byte[]) reply;
				type = "application/octet-stream";
			} else if (reply instanceof String) {
				body = ((String) reply).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = toJson(reply).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private Request read(HttpExchange exchange) throws Exception {
		Request request = new Request();
		request.path = exchange.getRequestURI().getPath();
		parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
		}
		request.action = request.params.containsKey("a") ? request.params.get("a") : request.param("action");
		return request;
	}

	private static void parseQuery(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int headStart = start + mark.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, mark, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName != null) {
				request.files.put(name, data);
				request.fileNames.put(name, fileName);
			} else if (name != null) {
				request.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String head, String name) {
		int at = head.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- JSON

	public static String toJson(Object value) {
		StringBuilder out = new StringBuilder();
		writeJson(value, out);
		return out.toString();
	}

	private static void writeJson(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				writeJson(String.valueOf(entry.getKey()), out);
				out.append(':');
				writeJson(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof Iterable || value.getClass().isArray()) {
			List<Object> items = new ArrayList<Object>();
			if (value instanceof Iterable) {
				for (Object item : (Iterable<?>) value) {
					items.add(item);
				}
			} else {
				for (int i = 0; i < Array.getLength(value); i++) {
					items.add(Array.get(value, i));
				}
			}
			out.append('[');
			for (int i = 0; i < items.size(); i++) {
				if (i > 0) {
					out.append(',');
				}
				writeJson(items.get(i), out);
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
	}
}
