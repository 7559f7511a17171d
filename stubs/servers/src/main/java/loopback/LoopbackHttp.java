/*
 * The HTTP plumbing that the JDK-based stand-ins (ttsserver.TTSServer,
 * com.lanvofen.cnseditor.CNSIMEServer) share: a server on 127.0.0.1, the query string as a map,
 * and a whole reply at once.
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LoopbackHttp {

	public interface Handler {
		void handle(HttpExchange ex) throws Exception;
	}

	private LoopbackHttp() {
	}

	/** Starts a server on 127.0.0.1:port (0 for a free port) that hands every request to handler. */
	public static HttpServer start(int port, Handler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handler.handle(ex);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				ex.close();
			}
		});
		server.start();
		return server;
	}

	public static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}
}
