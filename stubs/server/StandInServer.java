/*
 * Base of the stand-in servers (the app's server and the translation server, which can't be
 * had): a small HTTP server on 127.0.0.1 that reads form posts and answers with JSON.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class StandInServer {
	private final HttpServer http;

	protected StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			try {
				byte[] body = exchange.getRequestBody().readAllBytes();
				String answer = answer(exchange.getRequestURI().getPath(), exchange, body);
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			} catch (RuntimeException e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		http.start();
	}

	/** The JSON answer to a request for the path with the given body. */
	protected abstract String answer(String path, HttpExchange exchange, byte[] body)
			throws IOException;

	/** http://127.0.0.1:port, the address to give the app's server settings. */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The fields of a form-encoded body or query. */
	protected static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return fields;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return fields;
	}
}
