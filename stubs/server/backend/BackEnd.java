/*
 * Stand-in for the app's back end, which cannot be had: a small HTTP server on 127.0.0.1 that
 * speaks both channels the app uses and answers from an in-memory store seeded from
 * stubs/server/store.json (see README).
 *  - protobuf commands: POST <server>/?cmd=<id> with the request's bytes; the reply is the
 *    command's ...SC message (404 for a command it does not know);
 *  - the JSON API: POST <server>/v2_.../... with a form body; the reply is
 *    {"result_code", "result_data", "result_mag"};
 *  - the image cloud's upload (POST <server>/upload, a multipart form) and its pictures
 *    (GET <server>/img/<key>): see AccountCommands; the news page (GET <server>/news/79.html, a
 *    web page): see HomeCommands.
 * Each area adds its commands in a class of its own, registered in the constructor.
 * Run: see README ("The back-end stand-in").
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackEnd {

	/** Answers one protobuf command: the request's bytes in, the reply message out. */
	public interface Command {
		Message answer(byte[] request) throws IOException;
	}

	/** Answers one JSON call: the form in, result_data out (or throws Failure). */
	public interface Api {
		Object answer(Map<String, String> form);
	}

	/** Answers a plain request under a path: the path, Content-Type and body in, the reply out (null: 404). */
	public interface Raw {
		byte[] answer(String path, String contentType, byte[] body) throws IOException;
	}

	/** A JSON call that fails: its result_code and result_mag. */
	public static class Failure extends RuntimeException {
		final int code;

		public Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public final Store store;
	private final Map<Integer, Command> mCommands = new HashMap<>();
	private final Map<String, Api> mApis = new HashMap<>();
	private final Map<String, Raw> mRaws = new HashMap<>();
	private HttpServer mServer;

	public BackEnd(Store store) {
		this.store = store;
		CoreCommands.register(this);
		LiveCommands.register(this);
		HomeCommands.register(this);
		LiveTabCommands.register(this);
		AccountCommands.register(this);
		DiscoveryCommands.register(this);
		VideoCommands.register(this);
		SocialCommands.register(this);
		ShellCommands.register(this);
		LinkCommands.register(this);
		ArticleCommands.register(this);
		ThreadCommands.register(this);
		AreaCommands.register(this);
		AnchorCommands.register(this);
		TagCommands.register(this);
		ShopCommands.register(this);
		AskCommands.register(this);
		PlayerCommands.register(this);
		UserCommands.register(this);
	}

	public void command(int cmd, Command command) {
		mCommands.put(cmd, command);
	}

	public void api(String path, Api api) {
		mApis.put(path, api);
	}

	/** Requests whose path starts with the prefix. */
	public void raw(String prefix, Raw raw) {
		mRaws.put(prefix, raw);
	}

	/** Starts on 127.0.0.1 at the port (0: any free one); returns this. */
	public BackEnd start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
		return this;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> query = form(uri.getRawQuery());
			String path = uri.getPath();
			if ("/".equals(path) && query.containsKey("cmd")) {
				Command command = mCommands.get(Integer.parseInt(query.get("cmd")));
				if (command == null) {
					reply(ex, 404, "text/plain", new byte[0]);
					return;
				}
				byte[] answer;
				synchronized (store) {
					answer = command.answer(body).toByteArray();
				}
				reply(ex, 200, "application/x-protobuf", answer);
			} else if (mApis.containsKey(path)) {
				Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
				params.putAll(query);
				JsonObject result = new JsonObject();
				try {
					Object data;
					synchronized (store) {
						data = mApis.get(path).answer(params);
					}
					result.addProperty("result_code", 1);
					result.add("result_data", new Gson().toJsonTree(data));
					result.addProperty("result_mag", "ok");
				} catch (Failure f) {
					result.addProperty("result_code", f.code);
					result.addProperty("result_mag", f.getMessage());
				}
				reply(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] data = null;
				for (Map.Entry<String, Raw> raw : mRaws.entrySet()) {
					if (path.startsWith(raw.getKey())) {
						synchronized (store) {
							data = raw.getValue().answer(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
						}
					}
				}
				reply(ex, data == null ? 404 : 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
						data == null ? new byte[0] : data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty())
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	/** Runs the stand-in: port from the first argument, else from the lscs.server setting. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: URI.create(System.getProperty("lscs.server", "http://127.0.0.1:8480")).getPort();
		BackEnd backEnd = new BackEnd(Store.load()).start(port);
		System.out.println("back-end stand-in on " + backEnd.url());
	}
}
