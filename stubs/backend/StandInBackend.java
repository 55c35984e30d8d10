/*
 * Stand-in for the service's backend, which can't be had here: a loopback HTTP server on the JDK
 * alone. It answers "METHOD /path" (query left out) with what its user gives for that path, 404
 * with no body otherwise, and keeps every request it got for its user to read.
 *
 * From the shell: java -cp target/classes backend.StandInBackend PORT ["METHOD /path" FILE]...
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInBackend {

	/** One request as it came in; path holds the query too. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, List<String>> headers;
		public final String body;

		Request(String method, String path, Map<String, List<String>> headers, String body) {
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
					return e.getValue().get(0);
				}
			}
			return null;
		}

		/** Whether its "METHOD path" (query included) starts with this. */
		public boolean matches(String methodAndPath) {
			return (method + " " + path).startsWith(methodAndPath);
		}

		@Override
		public String toString() {
			return method + " " + path + " " + headers + " " + body;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
	private final HttpServer server;

	/** Port 0 takes a free one. */
	public StandInBackend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String key = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
				String query = ex.getRequestURI().getRawQuery();
				Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath()
						+ (query == null ? "" : "?" + query),
						new LinkedHashMap<String, List<String>>(ex.getRequestHeaders()), body);
				requests.add(req);
				onRequest(req);
				byte[] answer = bodies.get(key);
				if (answer == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.getResponseHeaders().set("Content-Type", "application/json");
					ex.sendResponseHeaders(statuses.get(key), answer.length == 0 ? -1 : answer.length);
					OutputStream out = ex.getResponseBody();
					out.write(answer);
					out.close();
				}
				ex.close();
			}
		});
		server.start();
	}

	/** Called for each request as it comes in. */
	protected void onRequest(Request req) {
	}

	/** Answers "METHOD /path" with 200 and this JSON. */
	public StandInBackend answer(String methodAndPath, String json) {
		return answer(methodAndPath, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	public StandInBackend answer(String methodAndPath, int status, byte[] body) {
		statuses.put(methodAndPath, status);
		bodies.put(methodAndPath, body);
		return this;
	}

	/** The base URL the SDK is pointed at, ending in "/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The first request whose "METHOD path" (query included) starts with this, or null. */
	public Request find(String methodAndPath) {
		for (Request r : requests) {
			if (r.matches(methodAndPath)) {
				return r;
			}
		}
		return null;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInBackend backend = new StandInBackend(Integer.parseInt(args[0])) {
			@Override
			protected void onRequest(Request req) {
				System.out.println(req);
			}
		};
		for (int i = 1; i + 1 < args.length; i += 2) {
			backend.answer(args[i], 200, Files.readAllBytes(Paths.get(args[i + 1])));
		}
		System.out.println("Backend stand-in at " + backend.baseUrl());
	}
}
