/*
 * Gives tests a fresh database installed as the shared Global.db, plus helpers that write rows
 * with raw SQL and read one column back as a comma-joined string. open must run before sql or
 * column, because both go through Global.db. poi and day only build SQL text, and day quotes the
 * date so it can be pasted straight into a statement.
 */
package com.elsaria.fashionstreet;

import android.database.Cursor;

import com.elsaria.fashionstreet.db.TheDb;

import org.robolectric.RuntimeEnvironment;

import ds.framework.Global;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Test data helpers: a fresh TheDb as Global.db, rows written with SQL, dates relative to today.
 */
public class TestDb {
	public static TheDb open() {
		// Any database left by an earlier open is closed before it is replaced, so only one
		// connection is held at a time.
		if (Global.db != null)
			Global.db.close();
		TheDb db = new TheDb(RuntimeEnvironment.getApplication());
		Global.db = db;
		return db;
	}

	public static void sql(String... statements) {
		for (String statement : statements)
			Global.db.execSQL(statement);
	}

	/**
	 * The first column of the query's rows, joined with commas.
	 */
	public static String column(String sql) {
		Cursor c = Global.db.rawQuery(sql);
		StringBuilder sb = new StringBuilder();
		// The comma is skipped while the builder is still empty, so rows a, b and c give "a,b,c",
		// and a query with no rows gives an empty string.
		while (c.moveToNext())
			sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
		c.close();
		return sb.toString();
	}

	/**
	 * Today plus days in Budapest, as yyyy-MM-dd in quotes.
	 */
	public static String day(int days) {
		return "'" + LocalDate.now(ZoneId.of("Europe/Budapest")).plusDays(days) + "'";
	}

	/**
	 * A place row: id, name, category, type, quality, price, crowd, yesno, latitude, longitude,
	 * filter_events, subscription days from today.
	 */
	public static String poi(int id, String name, int category, int type, int quality, String yesno, double lat,
			double lon) {
		// Columns not taken as arguments are fixed: subcategory and the second and third type
		// slots are 0, price and crowd ratings are -1, contact fields are empty, and the
		// subscription runs from ten days ago to ten days ahead, a window that contains today.
		// name and yesno are pasted between single quotes without escaping, so they must not
		// contain a quote.
		return "INSERT INTO poi (id, name, category, category_type1, category_type2, category_type3, subcategory,"
				+ " subcategory_type1, subcategory_type2, subcategory_type3, notes, moreinfo, rating_price,"
				+ " rating_quality, rating_crowd, yesno, phone, web, email, address, gps_latitude, gps_longitude,"
				+ " subscription_start, subscription_end, filter_events) VALUES (" + id + ", '" + name + "', "
				+ category + ", " + type + ", 0, 0, 0, 0, 0, 0, '', '', -1, " + quality + ", -1, '" + yesno
				+ "', '', '', '', '', " + lat + ", " + lon + ", " + day(-10) + ", " + day(10) + ", 0)";
	}
}
