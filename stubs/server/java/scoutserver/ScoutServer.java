package scoutserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Local replacement of the app's backend, of the music part of the media API and of the
 * product lookup, for runs and tests on this machine. One process on one port answers all
 * three (the media host name is mapped to 127.0.0.1 by stubs/hosts). It answers from the data
 * file stubs/server/data.json (or the file named by -Dscoutserver.data); logins, profile
 * changes, answers, ratings, likes and reward points are kept in memory only.
 *
 * Run standalone: java -cp CLASSES scoutserver.ScoutServer [port]   (default port 80)
 */
public final class ScoutServer implements HttpHandler {

	static final String PORT_PROPERTY = "scoutserver.port";

	private final Backend backend;
	private final Media media;
	private final Experts experts;
	private final Video video;

	private ScoutServer(Map<String, Object> data) {
		this.backend = new Backend(data);
		this.media = new Media(data, backend);
		this.experts = new Experts(data, backend);
		this.video = new Video(data, backend);
	}

	public static void main(String[] args) {
		System.setProperty("scoutserver.log", "true");
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	/**
	 * Starts the server once per JVM. The guard is a System property, because test runners
	 * may load this class in several class loaders; a port already taken is taken to be
	 * served by an earlier start.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void start(int port) {
		if (System.getProperty(PORT_PROPERTY) != null) {
			return;
		}
		String file = System.getProperty("scoutserver.data", "stubs/server/data.json");
		try {
			Map<String, Object> data = (Map<String, Object>) Json.parse(new String(
					Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			// Each area's data may stand in a file of its own beside it: data-<area>.json.
			try (java.nio.file.DirectoryStream<java.nio.file.Path> parts = Files.newDirectoryStream(
					Paths.get(file).toAbsolutePath().getParent(), "data-*.json")) {
				for (java.nio.file.Path part : parts) {
					data.putAll((Map<String, Object>) Json.parse(new String(Files.readAllBytes(part),
							StandardCharsets.UTF_8)));
				}
			}
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", new ScoutServer(data));
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "scoutserver");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
			log("scoutserver listening on port " + port + " with " + file);
		} catch (BindException e) {
			log("scoutserver: port " + port + " is already served");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty(PORT_PROPERTY, String.valueOf(port));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (Pictures.serves(exchange.getRequestURI().getPath())) {
			byte[] png = Pictures.png(exchange.getRequestURI().getPath());
			exchange.getResponseHeaders().add("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
			return;
		}
		Reply reply;
		try {
			Request request = new Request(exchange);
			String path = request.path;
			synchronized (this) {
				if ((reply = experts.handle(request, path)) != null) {
					// star users and editors
				} else if (path.startsWith("/api/")) {
					reply = backend.handle(request, path.substring("/api/".length()));
				} else if (path.equals("/terms.html")) {
					reply = backend.terms();
				} else if ((reply = video.handle(request)) == null) {
					reply = media.handle(request);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.error(500, "Server error: " + e);
		}
		log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
		if (reply.cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
		}
		if (reply.body == null) {
			exchange.sendResponseHeaders(reply.status, -1);
		} else {
			byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
		exchange.close();
	}

	private static void log(String line) {
		if (Boolean.getBoolean("scoutserver.log")) {
			System.out.println(line);
		}
	}

	/** One request: method, path, query parameters and form fields, in their order. */
	static final class Request {
		final String method;
		final String path;
		final List<String[]> query;
		final List<String[]> form;
		final String cookies;

		Request(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod();
			cookies = exchange.getRequestHeaders().getFirst("Cookie");
			path = exchange.getRequestURI().getRawPath();
			query = pairs(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			form = pairs(new String(body.toByteArray(), StandardCharsets.UTF_8));
		}

		private static List<String[]> pairs(String text) {
			List<String[]> list = new ArrayList<String[]>();
			if (text == null || text.isEmpty()) {
				return list;
			}
			for (String pair : text.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				String[] kv = pair.split("=", 2);
				list.add(new String[] { decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "" });
			}
			return list;
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		/** First value of a query parameter or, failing that, of a form field; null if absent. */
		String param(String name) {
			for (List<String[]> list : java.util.Arrays.asList(query, form)) {
				for (String[] pair : list) {
					if (pair[0].equals(name)) {
						return pair[1];
					}
				}
			}
			return null;
		}

		/** The value of the named cookie sent with the request; null if absent. */
		String cookie(String name) {
			for (String pair : cookies == null ? new String[0] : cookies.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv[0].equals(name) && kv.length > 1) {
					return kv[1];
				}
			}
			return null;
		}

		int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (RuntimeException e) {
				return fallback;
			}
		}
	}

	/** A response: status, body (null for none) and an optional cookie. */
	static final class Reply {
		final int status;
		final String body;
		final String contentType;
		String cookie;

		Reply(int status, String body, String contentType) {
			this.status = status;
			this.body = body;
			this.contentType = contentType;
		}

		static Reply json(Object value) {
			return new Reply(200, Json.write(value), "application/json; charset=UTF-8");
		}

		/** The error body the app parses: {"errors":[{"description":...}]}. */
		static Reply error(int status, String description) {
			Map<String, Object> error = Backend.map("description", description);
			List<Object> errors = new ArrayList<Object>();
			errors.add(error);
			return new Reply(status, Json.write(Backend.map("errors", errors)),
					"application/json; charset=UTF-8");
		}

		static Reply xml(String body) {
			return new Reply(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body,
					"text/xml; charset=UTF-8");
		}

		static Reply html(String title, String bodyHtml) {
			return new Reply(200, "<html><head><title>" + escape(title) + "</title></head><body>"
					+ bodyHtml + "</body></html>", "text/html; charset=UTF-8");
		}

		static Reply empty() {
			return new Reply(204, null, null);
		}
	}

	/** Escapes text for XML and HTML. */
	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
