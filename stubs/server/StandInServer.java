/*
 * Stand-in for the app's own server (api., play., playes., stats. and img.videoapp.example), which
 * can't be had here. One program on 127.0.0.1, ports 80 and 806 (stubs/hosts points the names
 * here), answering only what the app asks, each answer computed from the request and
 * catalogue.json beside it. Start: java server.StandInServer [folder of catalogue.json] [stats log].
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
	private final File mDir;
	private final File mStatsLog;
	private final JsonObject mCatalogue;
	/** uuid -> videoid -> whole downloads, in the order first downloaded. */
	private final Map<String, Map<String, Integer>> mDownloads = new HashMap<String, Map<String, Integer>>();

	public StandInServer(File dir, File statsLog) throws IOException {
		mDir = dir;
		mStatsLog = statsLog;
		try (InputStreamReader in = new InputStreamReader(
				Files.newInputStream(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8)) {
			mCatalogue = new Gson().fromJson(in, JsonObject.class);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/server"),
				new File(args.length > 1 ? args[1] : "target/stats.log"));
	}

	/** Listens on ports 80 and 806, returning the two servers. */
	public static List<HttpServer> start(File dir, File statsLog) throws IOException {
		StandInServer handler = new StandInServer(dir, statsLog);
		List<HttpServer> servers = new ArrayList<HttpServer>();
		for (int port : new int[] { 80, 806 }) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", handler);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			servers.add(http);
		}
		return servers;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = params(ex);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api.php") && "checkNewestVersion".equals(q.get("action"))) {
				JsonObject v = new JsonObject();
				v.addProperty("id", 1);
				v.addProperty("verName", mCatalogue.get("verName").getAsString());
				v.addProperty("verCode", mCatalogue.get("verCode").getAsInt());
				v.addProperty("mainurl_new", base + "video_app_new.php?url=");
				v.addProperty("downurl", base + "video_down.php?url=");
				v.addProperty("playgf_url", base + "playgf.php?url=");
				JsonArray a = new JsonArray();
				a.add(v);
				send(ex, 200, a.toString());
			} else if (path.equals("/api.php")) {
				api(ex, q);
			} else if (path.equals("/index.php") && q.containsKey("downmrg")) {
				send(ex, 200, record(q.get("uuid"), video("videoid", q.get("id"))).toString());
			} else if (path.equals("/stat.php") && q.containsKey("s")) {
				synchronized (this) {
					try (Writer w = new FileWriter(mStatsLog, StandardCharsets.UTF_8, true)) {
						w.write(q.get("s") + "\n");
					}
				}
				send(ex, 200, "ok");
			} else if (path.equals("/app/videoapp.apk")) {
				send(ex, 200, Files.readAllBytes(new File(mDir, mCatalogue.get("apk").getAsString()).toPath()));
			} else if (path.equals("/video_app_new.php")) {
				JsonObject v = video("url", q.get("url"));
				String hd = rate(q, v);
				JsonArray urls = new JsonArray();
				for (int i = 0; i < v.get("segments").getAsInt(); i++) {
					urls.add(base + "video_down.php?url=" + q.get("url") + "&hd=" + hd + "&part=" + i);
				}
				JsonObject list = new JsonObject();
				list.add("url", urls);
				// The app drops the character at index 3 before decoding.
				String coded = Base64.getEncoder().encodeToString(list.toString().getBytes(StandardCharsets.UTF_8));
				send(ex, 200, coded.substring(0, 3) + "Z" + coded.substring(3));
			} else if (path.equals("/video_down.php")) {
				JsonObject v = video("url", q.get("url"));
				String hd = rate(q, v);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				for (int i = 0; i < v.get("segments").getAsInt(); i++) {
					if (!q.containsKey("part") || q.get("part").equals(i + "")) {
						bytes.write(part(q.get("url"), hd, i, v.get("size").getAsInt()));
					}
				}
				if (!q.containsKey("part") && q.containsKey("uuid")) {
					downloaded(q.get("uuid"), v.get("videoid").getAsString());
				}
				send(ex, 200, bytes.toByteArray());
			} else if (path.equals("/playgf.php")) {
				video("url", q.get("url"));
				send(ex, 200, "<!DOCTYPE html><html><body><video controls autoplay src=\"" + base
						+ "video_down.php?url=" + q.get("url") + "\"></video></body></html>");
			} else {
				send(ex, 404, "not found");
			}
		} catch (IllegalArgumentException e) {
			send(ex, 404, e.getMessage());
		}
	}

	private void api(HttpExchange ex, Map<String, String> q) throws IOException {
		String op = q.get("op");
		if ("app".equals(op) && "cachevideo".equals(q.get("a")) && q.containsKey("uuid")) {
			JsonArray videos = new JsonArray();
			synchronized (this) {
				Map<String, Integer> mine = mDownloads.get(q.get("uuid"));
				for (String videoid : mine == null ? new ArrayList<String>() : mine.keySet()) {
					videos.add(record(q.get("uuid"), video("videoid", videoid)));
				}
			}
			JsonObject all = new JsonObject();
			all.addProperty("uuid", q.get("uuid"));
			all.add("videos", videos);
			send(ex, 200, all.toString());
			return;
		}
		JsonObject v = video("videoid", q.get("videoid"));
		if ("vurl".equals(op) || "videourl".equals(op)) {
			send(ex, 200, v.get("url").getAsString());
		} else if ("app".equals(op) && "playlist".equals(q.get("a"))) {
			List<JsonObject> episodes = new ArrayList<JsonObject>();
			for (JsonElement e : album(v).getAsJsonArray("videos")) {
				episodes.add(e.getAsJsonObject());
			}
			episodes.sort((x, y) -> x.get("listorder").getAsInt() - y.get("listorder").getAsInt());
			JsonObject list = new JsonObject();
			for (JsonObject e : episodes) {
				list.addProperty(e.get("listorder").getAsString(), e.get("videoid").getAsString());
			}
			send(ex, 200, list.toString());
		} else if ("app".equals(op) && "ratelist".equals(q.get("a"))) {
			send(ex, 200, v.get("rates").getAsString());
		} else if ("app".equals(op) && "getvinfo".equals(q.get("a"))) {
			JsonObject album = album(v);
			JsonObject info = new JsonObject();
			info.add("pid", album.get("pid"));
			info.add("ptitle", album.get("ptitle"));
			info.add("title", v.get("title"));
			info.add("listorder", v.get("listorder"));
			info.add("pcatid", album.get("pcatid"));
			JsonArray a = new JsonArray();
			a.add(info);
			send(ex, 200, a.toString());
		} else {
			send(ex, 404, "unknown op");
		}
	}

	/** The catalogue's video whose field key is value; a missing one is a 404. */
	private JsonObject video(String key, String value) {
		for (JsonElement album : mCatalogue.getAsJsonArray("albums")) {
			for (JsonElement v : album.getAsJsonObject().getAsJsonArray("videos")) {
				if (v.getAsJsonObject().get(key).getAsString().equals(value)) {
					return v.getAsJsonObject();
				}
			}
		}
		throw new IllegalArgumentException("no video with " + key + " " + value);
	}

	/** The asked rate, else the video's first. */
	private static String rate(Map<String, String> q, JsonObject video) {
		return q.containsKey("hd") ? q.get("hd") : video.get("rates").getAsString().split(",")[0];
	}

	private JsonObject album(JsonObject video) {
		for (JsonElement album : mCatalogue.getAsJsonArray("albums")) {
			if (album.getAsJsonObject().getAsJsonArray("videos").contains(video)) {
				return album.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no album");
	}

	/** One video's download record for uuid: times is 0 while uuid has not downloaded it. */
	private synchronized JsonObject record(String uuid, JsonObject video) {
		Map<String, Integer> mine = mDownloads.get(uuid);
		String videoid = video.get("videoid").getAsString();
		JsonObject r = new JsonObject();
		r.addProperty("videoid", videoid);
		r.add("title", video.get("title"));
		r.add("pid", album(video).get("pid"));
		r.addProperty("uuid", uuid);
		r.addProperty("times", mine == null || !mine.containsKey(videoid) ? 0 : mine.get(videoid));
		return r;
	}

	private synchronized void downloaded(String uuid, String videoid) {
		Map<String, Integer> mine = mDownloads.get(uuid);
		if (mine == null) {
			mine = new LinkedHashMap<String, Integer>();
			mDownloads.put(uuid, mine);
		}
		mine.put(videoid, mine.containsKey(videoid) ? mine.get(videoid) + 1 : 1);
	}

	/** A segment's bytes: its name "address/rate/part" repeated to its size. */
	private static byte[] part(String url, String hd, int part, int size) {
		byte[] name = (url + "/" + hd + "/" + part + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = name[i % name.length];
		}
		return bytes;
	}

	/** The query's fields, and a POST's form fields. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		if (ex.getRequestMethod().equals("POST")) {
			query += "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
