/*
 * Builds a temporary content directory for a local ContentServer: content.json with table rows and
 * deletions, small PNG files under images, and a rates.txt currency list. Every row carries a
 * changed stamp 1000 seconds before construction, so a later edit stamped after now() compares as
 * newer. delete writes the file itself, while edits made through rows need an explicit save to
 * reach content.json. point then sends the app's settings and its plain-HTTP traffic to the
 * server.
 */
package com.elsaria.fashionstreet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ds.framework.Global;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;

import javax.imageio.ImageIO;

import stub.ContentServer;

/**
 * Starts the content server stand-in on data made here: three places in two categories with
 * their pictures, an event, two promotions, an article, a featured offer and three rates.
 */
public class TestServer {
	/**
	 * Temporary root that holds content.json, images/ and rates.txt.
	 */
	public final File dir;
	/**
	 * In-memory form of content.json: "rows" maps a table name to its row objects, and "deleted"
	 * maps a table name to {id, changed} entries.
	 */
	public final JSONObject content;
	public final ContentServer server;

	public TestServer() throws IOException, JSONException {
		dir = Files.createTempDirectory("content").toFile();
		new File(dir, "images").mkdirs();
		// Stamping rows 1000 seconds in the past lets a test mark a change with now() + 100 and
		// have it compare greater.
		int t = now() - 1000;
		// The data is laid out so tests can tell cases apart. Places 1 and 3 share category 1 and
		// type 2, while place 2 is in category 3 with filter_events 1. One promotion spans today
		// and the other ended five days ago. The five pictures rows name files that are created
		// below.
		content = new JSONObject().put("deleted", new JSONObject()).put("rows", new JSONObject()
				.put("category_or_type", new JSONArray()
						.put(row(t, "id", 1, "name", "Fashion", "cat_defpic", "1_default.png"))
						.put(row(t, "id", 2, "name", "Shoes"))
						.put(row(t, "id", 3, "name", "Cafes"))
						.put(row(t, "id", 4, "name", "Coffee")))
				.put("poi", new JSONArray()
						.put(poi(t, 1, "Arany Boutique", 1, 2, 3, ", wifi, card", 47.4969, 19.0520, 0))
						.put(poi(t, 2, "Duna Cafe", 3, 4, -1, ", terrace", 47.4975, 19.0490, 1))
						.put(poi(t, 3, "Lanchid Shoes", 1, 2, 1, ", card", 47.4950, 19.0550, 0)))
				.put("pictures", new JSONArray()
						.put(row(t, "id", 1, "name", "1_poi_0.png"))
						.put(row(t, "id", 2, "name", "1_poi_1.png"))
						.put(row(t, "id", 3, "name", "3_poi_0.png"))
						.put(row(t, "id", 4, "name", "1_default.png"))
						.put(row(t, "id", 5, "name", "2_event_1.png")))
				.put("event", new JSONArray()
						.put(row(t, "id", 1, "poi_id", 2, "name", "Jazz night", "description", "Live jazz")))
				.put("event_date", new JSONArray()
						.put(row(t, "id", 1, "event_id", 1, "date", day(0), "date_to", day(0), "time", "",
								"time_to", "")))
				.put("promotion", new JSONArray()
						.put(row(t, "id", 1, "poi_id", 1, "name", "Winter sale", "date", day(-1), "date_to", day(10),
								"description", "Half price coats"))
						.put(row(t, "id", 2, "poi_id", 1, "name", "Autumn sale", "date", day(-30), "date_to",
								day(-5), "description", "Over")))
				.put("useful_info", new JSONArray()
						.put(row(t, "id", 1, "directory", "Transport", "title", "Metro", "content", "Line M1",
								"order", 1)))
				.put("featured_ad", new JSONArray().put(row(t, "id", 1, "image", "fad_1.png"))));
		// Every image named in the rows, plus the featured ad image, is written as a 4×3 PNG, so
		// downloads find a real file.
		for (String name : new String[] {"1_poi_0.png", "1_poi_1.png", "3_poi_0.png", "1_default.png",
				"2_event_1.png", "fad_1.png"})
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "images/" + name));
		// Each line holds a code, a rate and a display name. MoreTest expects an amount of 1000 to
		// turn into 2.50, 2.70 and 2.10 with these rates.
		Files.write(new File(dir, "rates.txt").toPath(),
				"EUR 0.0025 Euro\nUSD 0.0027 US Dollar\nGBP 0.0021 British Pound\n".getBytes());
		save();
		server = new ContentServer(dir);
	}

	/**
	 * Seconds since the epoch, which is the unit of every changed stamp.
	 */
	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Unlike TestDb.day, this returns the bare date without SQL quotes, for use as a JSON value.
	 */
	public static String day(int days) {
		return LocalDate.now(ZoneId.of("Europe/Budapest")).plusDays(days).toString();
	}

	/**
	 * Arguments alternate column name and value. An odd count makes i + 1 run past the end and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static JSONObject row(int changed, Object... columnsAndValues) throws JSONException {
		JSONObject row = new JSONObject().put("changed", changed);
		for (int i = 0; i < columnsAndValues.length; i += 2)
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		return row;
	}

	/**
	 * Sets every poi column so synced rows fill the whole table row. The phone number ends with
	 * the id and the address starts with it, so id 2 gives an address of "2 Vaci utca".
	 */
	static JSONObject poi(int t, int id, String name, int category, int type, int quality, String yesno, double lat,
			double lon, int filterEvents) throws JSONException {
		return row(t, "id", id, "name", name, "category", category, "category_type1", type, "category_type2", 0,
				"category_type3", 0, "subcategory", 0, "subcategory_type1", 0, "subcategory_type2", 0,
				"subcategory_type3", 0, "notes", name + " on the river", "moreinfo", "", "rating_price", -1,
				"rating_quality", quality, "rating_crowd", -1, "yesno", yesno, "phone", "+36 1 555 010" + id,
				"web", "", "email", "", "address", id + " Vaci utca", "gps_latitude", lat, "gps_longitude", lon,
				"subscription_start", day(-10), "subscription_end", day(10), "filter_events", filterEvents);
	}

	public JSONArray rows(String table) throws JSONException {
		return content.getJSONObject("rows").getJSONArray(table);
	}

	/**
	 * Adds a tombstone and saves at once. The table's array is created on first use, and later
	 * calls for the same table append to it.
	 */
	public void delete(String table, int id, int changed) throws JSONException, IOException {
		JSONObject deleted = content.getJSONObject("deleted");
		if (!deleted.has(table))
			deleted.put(table, new JSONArray());
		deleted.getJSONArray(table).put(new JSONObject().put("id", id).put("changed", changed));
		save();
	}

	public void save() throws IOException {
		// Encoded as UTF-8 so non-ASCII names survive the round trip.
		Files.write(new File(dir, "content.json").toPath(), content.toString().getBytes("UTF-8"));
	}

	/**
	 * Points the settings at this server, and the currency feed through it as the HTTP proxy.
	 */
	public void point() {
		// Both URLs end in a slash, so callers append a file name directly, as SyncTest does with
		// imagesUrl + "1_poi_1.png".
		Global.settings.updateUrl = server.url("/sync/10/hu/");
		Global.settings.imagesUrl = server.url("/imgs/10/");
		// Plain-HTTP requests made by the JVM are then routed to the local server, which is how
		// SyncTest's request to the currency feed URL comes back with the three rates from
		// rates.txt.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}
}
