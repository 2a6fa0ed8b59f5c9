package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.concurrent.Executors;

/**
 * Stand-in for the admin content server, its image host and the currency feed, serving from a data
 * folder that it reads on every request:
 * <ul>
 * <li>content.json: {"rows": {table: [{"changed": seconds, column: value, ...}]},
 * "deleted": {table: [{"id": id, "changed": seconds}]}}</li>
 * <li>images/: the image files</li>
 * <li>rates.txt: a line a currency, "EUR 0.0025 Euro"</li>
 * </ul>
 * GET /sync/&lt;app&gt;/&lt;lang&gt;/ is the initial load, .../update/&lt;timestamp&gt; the rows
 * and deletes that changed after the timestamp; /imgs/&lt;app&gt;/&lt;name&gt; an image; and, as an
 * HTTP proxy, /rss-feed/... the currency feed.
 */
public class ContentServer {
	private final File mData;
	private final HttpServer mServer;

	public ContentServer(File data) throws IOException {
		mData = data;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::handle);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + getPort() + path;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		try {
			if (path.startsWith("/sync/") && parts.length == 4)
				send(exchange, 200, "application/json", sync(-1).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/sync/") && parts.length == 6 && parts[4].equals("update"))
				send(exchange, 200, "application/json",
						sync(Integer.parseInt(parts[5])).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/imgs/") && parts.length == 4 && new File(mData, "images/" + parts[3]).isFile())
				send(exchange, 200, "image/png", Files.readAllBytes(new File(mData, "images/" + parts[3]).toPath()));
			else if (path.startsWith("/rss-feed/"))
				send(exchange, 200, "application/rss+xml", rss().getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | NumberFormatException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * since -1: every row. Otherwise the rows and deletes changed after since, or "empty".
	 */
	private String sync(int since) throws IOException, JSONException {
		JSONObject content = new JSONObject(new String(Files.readAllBytes(new File(mData, "content.json").toPath()),
				StandardCharsets.UTF_8));
		JSONObject rows = content.getJSONObject("rows");
		JSONObject insert = new JSONObject();
		JSONObject counts = new JSONObject();
		int changes = 0;
		for (Iterator<String> it = rows.keys(); it.hasNext();) {
			String table = it.next();
			JSONArray all = rows.getJSONArray(table);
			JSONArray changed = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = new JSONObject(all.getJSONObject(i).toString());
				if (row.getInt("changed") > since) {
					row.remove("changed");
					changed.put(row);
				}
			}
			counts.put(table, all.length());
			if (changed.length() > 0)
				insert.put(table, changed);
			changes += changed.length();
		}
		JSONObject delete = new JSONObject();
		JSONObject deleted = content.optJSONObject("deleted");
		for (Iterator<String> it = deleted == null ? null : deleted.keys(); it != null && it.hasNext();) {
			String table = it.next();
			JSONArray ids = new JSONArray();
			JSONArray all = deleted.getJSONArray(table);
			for (int i = 0; i < all.length(); i++) {
				if (since >= 0 && all.getJSONObject(i).getInt("changed") > since)
					ids.put(all.getJSONObject(i).getInt("id"));
			}
			if (ids.length() > 0)
				delete.put(table, ids);
			changes += ids.length();
		}
		if (since >= 0 && changes == 0)
			return new JSONObject().put("status", "empty").toString();
		JSONObject payload = new JSONObject().put("timestamp", (int) (System.currentTimeMillis() / 1000))
				.put("insert", insert).put("delete", delete).put("entryCount", counts);
		return new JSONObject().put("status", "ok").put("payload", payload).toString();
	}

	private String rss() throws IOException {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>Hungarian Forint exchange rates</title>\n");
		for (String line : Files.readAllLines(new File(mData, "rates.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+", 3);
			if (f.length == 3)
				rss.append("<item><title>").append(f[0]).append("/HUF</title><description>1 Hungarian Forint = ")
						.append(f[1]).append(' ').append(f[2]).append("</description></item>\n");
		}
		return rss.append("</channel></rss>\n").toString();
	}
}
