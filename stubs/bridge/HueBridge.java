// Stand-in for the Hue bridge, a lighting device these machines lack: it keeps each light's state
// and answers the PUT requests of hue.Hue. Start: java stubs/bridge/HueBridge.java PORT
package bridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HueBridge {
	private static final Pattern PATH = Pattern.compile("/api/[^/]+/lights/([^/]+)/state");
	// a "field":value of the body
	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*([^,}\\s]+)");
	// light id -> field -> value, as sent
	public final Map<String, Map<String, String>> lights = new TreeMap<>();
	public final HttpServer server;

	public HueBridge(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new HueBridge(Integer.parseInt(args[0]));
	}

	private synchronized void answer(HttpExchange ex) throws IOException {
		Matcher path = PATH.matcher(ex.getRequestURI().getPath());
		String reply = "";
		int code = 404;
		if (ex.getRequestMethod().equals("PUT") && path.matches()) {
			String id = path.group(1);
			Map<String, String> state = lights.computeIfAbsent(id, k -> new LinkedHashMap<>());
			// merge each field into the state and report it as a success
			Matcher field = FIELD.matcher(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			StringJoiner done = new StringJoiner(",", "[", "]");
			while (field.find()) {
				state.put(field.group(1), field.group(2));
				done.add("{\"success\":{\"/lights/" + id + "/state/" + field.group(1) + "\":" + field.group(2) + "}}");
			}
			System.out.println("light " + id + " " + state);
			reply = done.toString();
			code = 200;
		}
		byte[] bytes = reply.getBytes("UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
