/*
 * Exercises the app's database layer against rows written through TestDb: table creation and the
 * tile fallback, event labels and filtering, a place entry with its pictures, events and
 * promotions, and the place list's filters and orderings. setUp opens a new database for every
 * test and inserts three categories and three places, so each test starts from the same data and
 * adds only what it needs. Global.locationChecker is cleared there because distance ordering
 * depends on it, and a checker left over from another test would change the results.
 */
package com.elsaria.fashionstreet.data;

import static com.elsaria.fashionstreet.TestDb.day;
import static com.elsaria.fashionstreet.TestDb.poi;
import static com.elsaria.fashionstreet.TestDb.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.location.Location;
import android.os.Environment;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import ds.framework.Global;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.io.LocationChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void setUp() {
		TestDb.open();
		Global.locationChecker = null;
		// Category 1 has only a category picture and category 2 only a type picture, so place 1
		// (category 1, type 2) shows which default wins. Qualities 3, 1 and 2 and the different
		// yesno lists let each filter below match a single place.
		sql("INSERT INTO category_or_type (id, name, cat_defpic, type_defpic) VALUES (1, 'Shops', '1_default.png', NULL)",
				"INSERT INTO category_or_type (id, name, cat_defpic, type_defpic) VALUES (2, 'Shoes', NULL, '2_defaulttype.png')",
				"INSERT INTO category_or_type (id, name) VALUES (3, 'Cafes')",
				poi(1, "Alpha", 1, 2, 3, ", wifi, card", 47.4970, 19.0500),
				poi(2, "Bravo", 1, 0, 1, ", card", 47.5100, 19.0800),
				poi(3, "Charlie", 3, 0, 2, ", wifi", 47.4965, 19.0520));
	}

	/**
	 * Casts every entry to the place entry type, so it only works on lists filled by
	 * PoiListLoader.
	 */
	private static ArrayList<String> names(CursorEntryList list) {
		ArrayList<String> names = new ArrayList<String>();
		for (CursorEntry e : list)
			names.add(((PoiListLoader.CursorPoiEntry) e).name.get());
		return names;
	}

	@Test
	public void theDbCreatesEveryTableAndWithoutATileFileShowsTheEmptyTile() throws Exception {
		Cursor c = Global.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name");
		ArrayList<String> tables = new ArrayList<String>();
		while (c.moveToNext())
			tables.add(c.getString(0));
		c.close();
		// The check uses containsAll rather than equality, so extra tables that SQLite or Android
		// add do not fail it.
		assertTrue(tables.containsAll(Arrays.asList("category_or_type", "event", "event_date", "featured_ad",
				"picture", "pictures", "poi", "promotion", "search_category", "search_type", "search_yesno",
				"useful_info")));
		// The "order" column name is quoted because ORDER is an SQL keyword.
		sql("INSERT INTO useful_info (id, directory, title, content, \"order\") VALUES (1, 'd', 't', 'c', 2)");

		// A file where the app's storage folder belongs, so that tiles.db cannot be copied there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.elsaria.fashionstreet");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		// A fresh open runs the setup again while the folder path is blocked, and getTile("17",
		// "0", "0") then returns a drawable created from R.drawable.map_empty.
		assertEquals(R.drawable.map_empty, shadowOf(TestDb.open().getTile("17", "0", "0")).getCreatedFromResId());
	}

	@Test
	public void eventsAreLabelledAndExpiredOrUnsubscribedOnesDropped() {
		// Place 2 gets filter_events and a subscription that ended 20 days ago, which is what
		// drops its event Hidden even though that event is two days ahead. The dates, counted from
		// today, are: Today runs from yesterday to today, Tomorrow is +1, Later is +10, Far is +40
		// and Gone ended yesterday. Ended and Evening repeat the past and the tomorrow cases with
		// a start time of 18:00.
		sql("UPDATE poi SET filter_events = 1, subscription_start = " + day(-30) + ", subscription_end = "
				+ day(-20) + " WHERE id = 2",
				"INSERT INTO event (id, poi_id, name, description) VALUES (1, 1, 'Today', ''), (2, 1, 'Tomorrow', ''),"
						+ " (3, 1, 'Later', ''), (4, 1, 'Far', ''), (5, 1, 'Gone', ''), (6, 2, 'Hidden', '')",
				"INSERT INTO event_date (id, event_id, date, date_to, time, time_to) VALUES"
						+ " (1, 1, " + day(-1) + ", " + day(0) + ", '', ''), (2, 2, " + day(1) + ", " + day(1)
						+ ", '', ''), (3, 3, " + day(10) + ", " + day(10) + ", '', ''), (4, 4, " + day(40) + ", "
						+ day(40) + ", '', ''), (5, 5, " + day(-3) + ", " + day(-1) + ", '', ''), (6, 6, " + day(2)
						+ ", " + day(2) + ", '', ''),"
						+ " (7, 7, " + day(-3) + ", " + day(-1) + ", '18:00', ''), (8, 8, " + day(1) + ", " + day(1)
						+ ", '18:00', '')",
				"INSERT INTO event (id, poi_id, name, description) VALUES (7, 1, 'Ended', ''), (8, 1, 'Evening', '')");
		CursorEntryList list = new EventListLoader().loadList();
		ArrayList<String> labels = new ArrayList<String>();
		for (CursorEntry e : list)
			labels.add(((EventListLoader.CursorEventEntry) e).name.get() + ":"
					+ ((EventListLoader.CursorEventEntry) e).eventDate);
		// Gone and Ended are missing because their end dates have passed, and Hidden is missing
		// because of place 2's subscription. Evening is listed after Tomorrow on the same day.
		// Far, 40 days out, gets no label, so eventDate stays null and prints as "null".
		assertEquals(Arrays.asList("Today:TODAY", "Tomorrow:TOMORROW", "Evening:TOMORROW", "Later:WITHIN A MONTH",
				"Far:null"), labels);
		// Today's date range, yesterday to today, shows its finalDate as two dates joined by " -
		// ".
		assertTrue(((EventListLoader.CursorEventEntry) list.get(0)).finalDate.get().contains(" - "));
	}

	@Test
	public void poiEntryFallsBackToTheTypePictureAndLoadsItsEventsAndPromotions() {
		// Only the first promotion is running today. The second ended two days ago, and the size
		// check below shows that it is left out.
		sql("INSERT INTO promotion (id, poi_id, name, date, date_to, description) VALUES"
				+ " (1, 1, 'Sale', " + day(-1) + ", " + day(5) + ", 'half price'),"
				+ " (2, 1, 'Old sale', " + day(-9) + ", " + day(-2) + ", '')",
				"INSERT INTO event (id, poi_id, name, description) VALUES (1, 1, 'Party', 'music')",
				"INSERT INTO event_date (id, event_id, date, date_to, time, time_to) VALUES (1, 1, " + day(3) + ", "
						+ day(3) + ", '', '')");
		PoiEntry entry = new PoiEntry();
		entry.id.set(1);
		// With no picture rows, the type picture of type 2 becomes the only picture rather than
		// category 1's picture, and hasImage stays false.
		entry.load(true);
		assertEquals("Alpha", entry.name.get());
		// subCategory holds the name of the category_type1 row (id 2), not anything from the
		// subcategory column, which is 0.
		assertEquals("Shoes", entry.subCategory.get());
		assertFalse(entry.hasImage);
		assertEquals("2_defaulttype.png", ((PoiEntry.CursorPictureEntry) entry.pictures.get(0)).url.get());
		assertEquals(1, entry.events.size());
		assertEquals("music", ((EventEntry) entry.events.get(0)).description.get());
		assertEquals(1, entry.promotions.size());
		assertEquals("half price", ((PromotionEntry) entry.promotions.get(0)).description.get());
		assertEquals(R.drawable.default_poi, entry.defaultPicture.get().intValue());

		// Two real pictures are inserted out of order. The main one (main 1, pos 0) comes first
		// and the type fallback is no longer added, so the count is 2, not 3.
		sql("INSERT INTO picture (poi_id, main, pos, url) VALUES (1, 0, 1, '1_poi_1.jpg'), (1, 1, 0, '1_poi_0.jpg')");
		entry.load(true);
		assertTrue(entry.hasImage);
		assertEquals(2, entry.pictures.size());
		assertEquals("1_poi_0.jpg", ((PoiEntry.CursorPictureEntry) entry.pictures.get(0)).url.get());
	}

	@Test
	public void poiListFiltersByCategoryRatingOptionsTypeAndFavorites() {
		PoiListLoader loader = new PoiListLoader();
		CursorEntryList list = new CursorEntryList();
		// loadList reports whether it could build the list. The same list object is passed to
		// every later call and ends up holding only the new result each time.
		assertTrue(loader.loadList(list, PoiListLoader.ORDER_BY_NAME));
		assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), names(list));

		// Category Shops with quality 2 and MORE leaves only Alpha, which has quality 3. Bravo has
		// quality 1 and Charlie is in Cafes.
		loader.setCategoryFilter("Shops");
		loader.setQualityFilter(2, PoiListLoader.MORE);
		loader.loadList(list, PoiListLoader.ORDER_BY_NAME);
		assertEquals(Arrays.asList("Alpha"), names(list));

		loader = new PoiListLoader();
		// Quality 2 with LESS together with the option wifi=false leaves Bravo, which has quality
		// 1 and is the only place whose yesno lacks wifi.
		loader.setQualityFilter(2, PoiListLoader.LESS);
		loader.setYesnos(new ArrayList<PoiListLoader.OptionYesno>(
				Arrays.asList(new PoiListLoader.OptionYesno("wifi", false))));
		loader.loadList(list, PoiListLoader.ORDER_BY_NAME);
		assertEquals(Arrays.asList("Bravo"), names(list));

		loader = new PoiListLoader();
		// The type is matched by name: Shoes is row 2, and only Alpha has category_type1 2.
		loader.setType("Shoes");
		loader.loadList(list, PoiListLoader.ORDER_BY_NAME);
		assertEquals(Arrays.asList("Alpha"), names(list));

		// Only place 3 is marked as a favourite, and setOnFavorites restricts the list to marked
		// places.
		sql("UPDATE poi SET is_favorite = 1 WHERE id = 3");
		loader = new PoiListLoader();
		loader.setOnFavorites();
		loader.loadList(list, PoiListLoader.ORDER_BY_NAME);
		assertEquals(Arrays.asList("Charlie"), names(list));
	}

	@Test
	public void poiListByDistanceNeedsTheLocation() {
		PoiListLoader loader = new PoiListLoader();
		CursorEntryList list = new CursorEntryList();
		// While no location checker is set, distance ordering cannot run and loadList returns
		// false.
		assertFalse(loader.loadList(list, PoiListLoader.ORDER_BY_DISTANCE));

		Global.locationChecker = new LocationChecker(RuntimeEnvironment.getApplication());
		// The fix is about 13 m from Charlie, about 165 m from Alpha and about 2.6 km from Bravo,
		// which gives the order Charlie, Alpha, Bravo.
		Location here = new Location("gps");
		here.setLatitude(47.4966);
		here.setLongitude(19.0521);
		Global.locationChecker.onLocationChanged(here);
		assertTrue(loader.loadList(list, PoiListLoader.ORDER_BY_DISTANCE));
		assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), names(list));

		// A distance filter of 1 drops Bravo, about 2.6 km away, even when ordering by name, so
		// the filter also uses the stored location.
		loader.setDistanceFilter(1);
		assertTrue(loader.loadList(list, PoiListLoader.ORDER_BY_NAME));
		assertEquals(Arrays.asList("Alpha", "Charlie"), names(list));
	}
}
