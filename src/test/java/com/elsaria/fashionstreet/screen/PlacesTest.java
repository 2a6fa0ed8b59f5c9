/*
 * Robolectric tests that start the app and drive its places screens through the AppTest helpers:
 * the list tab, the picture board, the map, the place entry, favorites, sharing, search and the
 * dialogs shown at startup. Place names, notes and ids come from the test data, so expected orders
 * and counts rest on it. Tests that change rows in mData or values in shared preferences do so
 * before start(), because the app reads them when it launches.
 */
package com.elsaria.fashionstreet.screen;

import static com.elsaria.fashionstreet.TestDb.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elsaria.fashionstreet.AppTest;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.TestServer;
import com.elsaria.fashionstreet.widget.PoiMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ds.framework.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends AppTest {

	/**
	 * Keeps only the three test place names from texts(). retainAll keeps the on-screen order and
	 * drops every other label, so the list comparisons check order alone.
	 */
	private List<String> places() {
		ArrayList<String> places = new ArrayList<String>(texts());
		places.retainAll(Arrays.asList("Arany Boutique", "Duna Cafe", "Lanchid Shoes"));
		return places;
	}

	/**
	 * Until a location is known, the list is alphabetical, and btn_km only shows the
	 * location-unknown toast without changing the order. The fix at 47.4950, 19.0549 then puts
	 * Lanchid Shoes first, which is the distance order the test data gives for that point.
	 */
	@Test
	public void listIsByNameThenByDistanceOnceTheLocationIsKnown() throws Exception {
		start();
		click(R.id.btn_top_left);
		assertEquals(Arrays.asList("Arany Boutique", "Duna Cafe", "Lanchid Shoes"), places());

		click(R.id.btn_km);
		assertEquals(mMain.getString(R.string.error_location_unknown), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Arany Boutique", "Duna Cafe", "Lanchid Shoes"), places());

		Location here = new Location("gps");
		here.setLatitude(47.4950);
		here.setLongitude(19.0549);
		// The fix goes straight to the app's location checker, so no location provider is
		// involved.
		Global.locationChecker.onLocationChanged(here);
		idle(0);
		assertEquals(Arrays.asList("Lanchid Shoes", "Arany Boutique", "Duna Cafe"), places());
	}

	/**
	 * Each top tab shows its own container and hides the one that was showing: center at start,
	 * then left, then right.
	 */
	@Test
	public void topTabsSwitchListPicturesAndMap() throws Exception {
		start();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.container_center).getVisibility());
		click(R.id.btn_top_left);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.container_left).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.container_center).getVisibility());
		click(R.id.btn_top_right);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.container_right).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.container_left).getVisibility());
	}

	/**
	 * A column of the place whose picture came first (ASC) or last (DESC): the board shows the
	 * pictures in the order their downloads finished.
	 */
	private static String boardPlace(String column, String order) {
		// The inner query takes the picture with the smallest (ASC) or largest (DESC) rowid, and
		// its poi_id picks the place. The column is joined into the SQL as given, so callers pass
		// fixed column names only.
		return column("SELECT " + column + " FROM poi WHERE id = (SELECT poi_id FROM picture ORDER BY rowid " + order
				+ " LIMIT 1)");
	}

	/**
	 * With three pictures and two tiles a row, the board has 2 rows, and the second row holds only
	 * the last picture.
	 */
	@Test
	public void pictureTileAndListRowOpenThePlace() throws Exception {
		start();
		// Three pictures: a pair, then the last one in a row of its own.
		ListView board = (ListView) mMain.findViewById(R.id.container_center).findViewById(R.id.lv_list);
		assertEquals(2, board.getAdapter().getCount());
		View pair = board.getAdapter().getView(0, null, board);
		// Row 0's view is passed back in as the recycled view for row 1, so this also checks that
		// reusing a full row hides its second tile.
		assertEquals(View.GONE, board.getAdapter().getView(1, pair, board).findViewById(R.id.iv_image_2).getVisibility());
		// The second row's only tile is the latest picture, so the entry must show the notes of
		// the DESC place.
		board.getChildAt(1).findViewById(R.id.iv_image_1).performClick();
		idle(0);
		assertTrue(texts().contains(boardPlace("notes", "DESC")));
		back();
		// By id this reaches the first tile of the first row, the earliest picture, which is
		// checked against the ASC place.
		click(R.id.iv_image_1);
		assertTrue(current() instanceof PoiEntryScreen);
		assertTrue(texts().contains(boardPlace("notes", "ASC")));

		back();
		click(R.id.btn_top_left);
		click("Duna Cafe");
		assertTrue(current() instanceof PoiEntryScreen);
		assertTrue(texts().contains("Duna Cafe on the river"));
	}

	/**
	 * One marker per place (3). btn_myloc shows the location-unknown toast with no fix, and the
	 * outside-map toast for the fix at 47.1, 19.5. Marker 2 opens Lanchid Shoes.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void mapShowsAMarkerPerPlaceGoesToTheLocationAndATapOpensThePlace() throws Exception {
		start();
		click(R.id.btn_top_right);
		PoiMapView map = (PoiMapView) mMain.findViewById(R.id.mv_map);
		ItemizedIconOverlay<OverlayItem> markers = (ItemizedIconOverlay<OverlayItem>) map.getOverlays().get(0);
		assertEquals(3, markers.size());
		click(R.id.btn_myloc);
		assertEquals(mMain.getString(R.string.error_location_unknown), ShadowToast.getTextOfLatestToast());
		Location far = new Location("gps");
		far.setLatitude(47.1);
		far.setLongitude(19.5);
		Global.locationChecker.onLocationChanged(far);
		click(R.id.btn_myloc);
		assertEquals(mMain.getString(R.string.error_location_outside_map), ShadowToast.getTextOfLatestToast());
		// Calls the map's tap handler with the index and item directly, so no touch event is
		// simulated.
		map.onItemSingleTapUp(2, markers.getItem(2));
		idle(0);
		assertTrue(current() instanceof PoiEntryScreen);
		assertTrue(texts().contains("Lanchid Shoes"));
	}

	/**
	 * For Arany Boutique the entry shows its category, notes, yes/no extras (as ", wifi, card"),
	 * phone, address and the Winter sale, but not the Autumn sale. It has two children in
	 * image_points, a visible quality block with the three-star drawable and a hidden price block.
	 * Duna Cafe shows its event and no quality block.
	 */
	@Test
	public void entryShowsThePlaceWithItsPicturesContactsEventsAndOffers() throws Exception {
		start();
		click(R.id.btn_top_left);
		click("Arany Boutique");
		assertTrue(texts().containsAll(Arrays.asList("Arany Boutique", "Shoes", "Arany Boutique on the river",
				", wifi, card", "+36 1 555 0101", "1 Vaci utca", "Winter sale")));
		assertFalse(texts().contains("Autumn sale"));
		assertEquals(2, ((ViewGroup) mMain.findViewById(R.id.image_points)).getChildCount());
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.container_quality).getVisibility());
		assertEquals(R.drawable.stars_3,
				shadowOf(((ImageView) mMain.findViewById(R.id.iv_quality)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, mMain.findViewById(R.id.container_price).getVisibility());

		back();
		click("Duna Cafe");
		assertTrue(texts().contains("Jazz night"));
		assertEquals(View.GONE, mMain.findViewById(R.id.container_quality).getVisibility());
	}

	@Test
	public void entryWithNothingToShowForwardsToTheMap() throws Exception {
		// A fourth place with no notes, contacts or address and every rating at -1. Its
		// subscription runs from a day back to a day ahead. It is saved before start() so the app
		// loads it.
		mData.rows("poi").put(TestServer.row(TestServer.now(), "id", 4, "name", "Quiet Corner", "category", 3,
				"category_type1", 0, "category_type2", 0, "category_type3", 0, "subcategory", 0, "subcategory_type1",
				0, "subcategory_type2", 0, "subcategory_type3", 0, "notes", "", "moreinfo", "", "rating_price", -1,
				"rating_quality", -1, "rating_crowd", -1, "yesno", "", "phone", "", "web", "", "email", "",
				"address", "", "gps_latitude", 47.4960, "gps_longitude", 19.0500, "subscription_start",
				TestServer.day(-1), "subscription_end", TestServer.day(1), "filter_events", 0));
		mData.save();
		start();
		click(R.id.btn_top_left);
		click("Quiet Corner");
		// With nothing to show, opening the entry lands on the map screen. Going back from there
		// reaches the list, so the skipped entry is not kept in the history.
		assertTrue(current() instanceof PoiMapScreen);
		assertTrue(texts().contains("Quiet Corner"));
		back();
		assertTrue(current() instanceof PoiListContainerScreen);
	}

	/**
	 * Id 3 is Lanchid Shoes here. The button label switches between add and remove, and each click
	 * flips is_favorite from 0 to 1 and back.
	 */
	@Test
	public void favoriteButtonTogglesTheFavorite() throws Exception {
		start();
		click(R.id.btn_top_left);
		click("Lanchid Shoes");
		click(mMain.getString(R.string.add_to_favorite));
		assertEquals("1", column("SELECT is_favorite FROM poi WHERE id = 3"));
		click(mMain.getString(R.string.remove_from_favorite));
		assertEquals("0", column("SELECT is_favorite FROM poi WHERE id = 3"));
	}

	/**
	 * The first tile is the earliest picture, so the shared subject must be the ASC place's name.
	 * The ACTION_SEND intent is wrapped in an ACTION_CHOOSER.
	 */
	@Test
	public void tellAFriendSharesThePlace() throws Exception {
		start();
		click(R.id.iv_image_1);
		click(R.id.btn_tell_a_friend);
		Intent chooser = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(boardPlace("name", "ASC"), share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
	}

	/**
	 * Picking "Fashion" and three-star quality leaves the list unchanged while the pane is open.
	 * Only btn_show, which closes the pane, applies the filter, leaving Arany Boutique.
	 */
	@Test
	public void searchFiltersTheListWhenThePaneCloses() throws Exception {
		start();
		click(R.id.btn_top_left);
		click(R.id.btn_search);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.container_search).getVisibility());
		click("Fashion");
		click(R.id.btn_quality_3);
		assertEquals(Arrays.asList("Arany Boutique", "Duna Cafe", "Lanchid Shoes"), places());
		click(R.id.btn_show);
		assertEquals(View.GONE, mMain.findViewById(R.id.container_search).getVisibility());
		assertEquals(Arrays.asList("Arany Boutique"), places());
	}

	/**
	 * With "sync" set to false in the settings preferences before launch, the test expects the
	 * no-connection alert to be showing.
	 */
	@Test
	public void emptyPlacesTableShowsTheNoConnectionAlert() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("sync", false)
				.commit();
		start();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(mMain.getString(R.string.error_no_connection), shadowOf(alert).getMessage().toString());
	}

	/**
	 * Clicking dialog_root dismisses the first-start dialog. After a full pause, stop and destroy,
	 * the next start() creates no new dialog, so the latest dialog is still the same instance.
	 */
	@Test
	public void firstStartDialogShowsOnce() throws Exception {
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_root).performClick();
		assertFalse(dialog.isShowing());
		mController.pause().stop().destroy();

		start();
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	/**
	 * A stored boot count of 4 makes this the fifth start and shows the follow-us popup. A count
	 * of 12 makes it the thirteenth and shows rate-us. Each count is written before its own
	 * start().
	 */
	@Test
	public void followUsAtTheFifthStartAndRateUsAtTheThirteenth() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("rating_prefs", 0).edit().putInt("boot", 4).commit();
		start();
		assertEquals(mMain.getString(R.string.facebook_popup_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		mController.pause().stop().destroy();

		RuntimeEnvironment.getApplication().getSharedPreferences("rating_prefs", 0).edit().putInt("boot", 12).commit();
		start();
		assertEquals(mMain.getString(R.string.rate_us_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
