// Stand-in scores server, for tests and local runs: a small HTTP server on the
// loopback address (the JDK's com.sun.net.httpserver) answering the two pages
// MyApp posts to. It is not the real scores server.
//   process.php  form fields game, level, id, score, val, name; a post is kept
//                only when val == score ^ 0xd9361a; each id keeps its best
//                score per level, with the name posted with it.
//   cpquery.php  form fields level, start; answers up to 11 "score name" lines
//                from position start, best score first; "Error" if it can't.
// Start with new ScoresServer(port) (0 = a free port), read get_address(), stop().
package com.daltanor.scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoresServer {
	static final int CODE = 0xd9361a;
	static final int ROWS = 11;

	static class Entry {
		int score;
		String name;

		Entry(int score, String name) {
			this.score = score;
			this.name = name;
		}
	}

	HttpServer server;
	// level -> id -> best entry
	Map<Integer, Map<String, Entry>> levels = new HashMap<Integer, Map<String, Entry>>();

	public ScoresServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/process.php", this::process);
		server.createContext("/cpquery.php", this::query);
		server.start();
	}

	public String get_address() {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	void process(HttpExchange ex) throws IOException {
		Map<String, String> form = read_form(ex);
		String id = form.get("id");
		String name = form.get("name");
		try {
			int level = Integer.parseInt(form.get("level"));
			int score = Integer.parseInt(form.get("score"));
			int val = Integer.parseInt(form.get("val"));
			if (id == null || name == null || (score ^ CODE) != val) {
				answer(ex, "Error");
				return;
			}
			Map<String, Entry> ids = levels.computeIfAbsent(level, k -> new LinkedHashMap<String, Entry>());
			Entry e = ids.get(id);
			if (e == null || score >= e.score) {
				ids.put(id, new Entry(score, name));
			}
			answer(ex, "OK");
		}
		catch (NumberFormatException e) {
			answer(ex, "Error");
		}
	}

	void query(HttpExchange ex) throws IOException {
		Map<String, String> form = read_form(ex);
		int level, start;
		try {
			level = Integer.parseInt(form.get("level"));
			start = Integer.parseInt(form.get("start"));
		}
		catch (NumberFormatException e) {
			answer(ex, "Error");
			return;
		}
		if (start < 0) {
			answer(ex, "Error");
			return;
		}
		List<Entry> list = new ArrayList<Entry>();
		if (levels.containsKey(level)) list.addAll(levels.get(level).values());
		list.sort((a, b) -> Integer.compare(b.score, a.score));
		StringBuilder str = new StringBuilder();
		for (int i = start; i < list.size() && i < start + ROWS; i++) {
			str.append(list.get(i).score + " " + list.get(i).name + "\n");
		}
		answer(ex, str.toString());
	}

	// form fields of the request body, as UrlEncodedFormEntity sends them (ISO-8859-1 by default)
	static Map<String, String> read_form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return form;
	}

	static void answer(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ScoresServer s = new ScoresServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Scores stand-in at " + s.get_address());
	}
}
