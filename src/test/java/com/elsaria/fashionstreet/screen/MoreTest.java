/*
 * Covers the More tab through AppTest: the screen behind each row, favourites, notes, settings
 * with a manual sync, news history, the currency converter, outside links and the picture gallery.
 * Some tests change mData and save before start, so the app receives the changed content. Others
 * change it in the middle of the test and start a sync from Settings.
 */
package com.elsaria.fashionstreet.screen;

import static com.elsaria.fashionstreet.TestDb.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.elsaria.fashionstreet.AppTest;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.TestServer;
import com.elsaria.fashionstreet.TheSettings;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ds.framework.Global;
import ds.framework.common.IDate;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTest {

	/**
	 * Every row is opened from the More tab, so the tab is clicked first even when it is already
	 * showing.
	 */
	private void openMore(String row) throws InterruptedException {
		click(R.id.bt_more);
		click(row);
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	@Test
	public void moreListsItsRowsAndEachOpensItsScreen() throws Exception {
		start();
		Object[][] rows = {{"My favorite places", MoreFavoritesScreen.class}, {"Notes", MoreNotesScreen.class},
				{"Settings", MoreSettingsScreen.class}, {"News", MoreNewsScreen.class},
				{"Currency converter", MoreCurrencyConverterScreen.class}, {"About", AboutScreen.class},
				{"Featured offers", FeaturedAdsScreen.class}};
		// Each pass reopens More, so every screen is visited in turn, and the check after the loop
		// runs on the featured offers screen.
		for (Object[] row : rows) {
			openMore((String) row[0]);
			assertEquals(row[1], current().getClass());
		}
		// One featured_ad row in the server data gives one gallery item.
		assertEquals(1, ((Gallery) mMain.findViewById(R.id.gallery)).getAdapter().getCount());
		openMore("About");
		assertTrue(texts().contains(mMain.getString(R.string.about)));
	}

	@Test
	public void featuredOffersRowShowsOnlyWithOffers() throws Exception {
		// featured_ad is emptied and saved before start, so the app gets no offers and the row is
		// hidden.
		mData.content.getJSONObject("rows").put("featured_ad", new JSONArray());
		mData.save();
		start();
		click(R.id.bt_more);
		assertEquals(View.GONE, mMain.findViewById(R.id.more_featured_offers).getVisibility());
	}

	@Test
	public void favoritesListThePlacesMarkedFavorite() throws Exception {
		start();
		openMore("My favorite places");
		// With no favourites yet, the empty-state image shows and btn_search and btn_km are
		// hidden.
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.iv_no_favorite).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.btn_search).getVisibility());
		assertEquals(View.GONE, mMain.findViewById(R.id.btn_km).getVisibility());

		click(R.id.bt_places);
		click(R.id.btn_top_left);
		click("Duna Cafe");
		// Duna Cafe is marked through its entry screen, after which the favourites list holds
		// exactly that place.
		click(mMain.getString(R.string.add_to_favorite));
		back();
		openMore("My favorite places");
		assertEquals(View.GONE, mMain.findViewById(R.id.iv_no_favorite).getVisibility());
		assertEquals(1, ((ListView) mMain.findViewById(R.id.lv_list)).getAdapter().getCount());
		assertTrue(texts().contains("Duna Cafe"));
	}

	@Test
	public void notesKeepTheTextAcrossVisits() throws Exception {
		start();
		openMore("Notes");
		click(R.id.iv_start_typing);
		assertEquals(View.GONE, mMain.findViewById(R.id.iv_start_typing).getVisibility());
		((EditText) mMain.findViewById(R.id.et_note)).setText("Buy gloves");
		// After back the More list is showing, so Notes is clicked by name, and the note typed on
		// the first visit is shown again.
		back();
		click("Notes");
		assertEquals("Buy gloves", text(R.id.et_note));
	}

	@Test
	public void settingsShowSaveAndSyncManually() throws Exception {
		start();
		openMore("Settings");
		assertTrue(((CheckBox) mMain.findViewById(R.id.chk_sync)).isChecked());
		assertTrue(((CheckBox) mMain.findViewById(R.id.chk_mobile)).isChecked());
		assertEquals("Last sync: " + IDate.timestampToString(mMain.getLastUpdate(), "yyyy-MM-dd"), text(R.id.tv_last_sync));
		// Unticking image download takes effect once the screen is left: both the settings field
		// and the stored "image download" preference read false.
		click(R.id.chk_img_dl);
		back();
		assertFalse(((TheSettings) Global.settings).imgDownload);
		assertFalse(Global.settings.getPreferences().getBoolean("image download", true));

		// Place 2 is renamed with a stamp after now, so the sync started by btn_manual has a newer
		// row to apply.
		mData.rows("poi").getJSONObject(1).put("name", "Duna Bistro").put("changed", TestServer.now() + 100);
		mData.save();
		click("Settings");
		assertFalse(((CheckBox) mMain.findViewById(R.id.chk_img_dl)).isChecked());
		click(R.id.btn_manual);
		// Polls the database up to 200 times with 50 ms idles, about 10 s in total, until the
		// rename lands.
		for (int i = 0; i < 200 && !column("SELECT name FROM poi WHERE id = 2").equals("Duna Bistro"); i++)
			idle(50);
		assertEquals("Duna Bistro", column("SELECT name FROM poi WHERE id = 2"));
	}

	@Test
	public void withoutSyncSettingsSayNoSyncYetAndConverterHasNoRates() throws Exception {
		// With the sync preference false before start, the settings show no sync date and the
		// converter has no rates.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("sync", false)
				.commit();
		start();
		openMore("Settings");
		assertEquals(mMain.getString(R.string.s_no_sync_yet), text(R.id.tv_last_sync));
		openMore("Currency converter");
		assertTrue(texts().contains(mMain.getString(R.string.error_no_currencies)));
	}

	@Test
	public void newsLoadsItsPageAndBackWalksItsHistoryFirst() throws Exception {
		start();
		openMore("News");
		WebView web = (WebView) mMain.findViewById(R.id.mv_news);
		// back first walks the web view's history: from /b to /a, then to the start page. Only the
		// third back leaves for More.
		assertEquals("http://shopping-portal.example", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shopping-portal.example/a");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shopping-portal.example/b");
		back();
		assertEquals("http://shopping-portal.example/a", shadowOf(web).getLastLoadedUrl());
		assertTrue(current() instanceof MoreNewsScreen);
		back();
		assertEquals("http://shopping-portal.example", shadowOf(web).getLastLoadedUrl());
		assertTrue(current() instanceof MoreNewsScreen);
		back();
		assertTrue(current() instanceof MoreScreen);
	}

	@Test
	public void converterConvertsAfterThePauseAndKeepsPinnedCurrenciesOnTop() throws Exception {
		start();
		openMore("Currency converter");
		assertTrue(texts().containsAll(Arrays.asList("EUR", "USD", "GBP", "0.00")));
		((EditText) mMain.findViewById(R.id.et_thai_baht)).setText(".");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(texts().contains("0.00"));
		((EditText) mMain.findViewById(R.id.et_thai_baht)).setText("1000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// 1000 times the rates 0.0025, 0.0027 and 0.0021 gives 2.50, 2.70 and 2.10, shown to two
		// decimals.
		assertTrue(texts().containsAll(Arrays.asList("2.50", "2.70", "2.10")));

		// Clicking GBP pins it directly after the amount field. After the activity is destroyed
		// and started again, it still comes first, right after the title.
		click("GBP");
		assertEquals("GBP", texts().get(texts().indexOf("1000") + 1));
		mController.pause().stop().destroy();
		start();
		openMore("Currency converter");
		assertEquals("GBP", texts().get(texts().indexOf("Currency converter") + 1));
	}

	@Test
	public void linksOpenTheBrowserAndFeedbackAnEmail() throws Exception {
		start();
		openMore("Like us on Facebook");
		assertEquals("https://m.facebook.com/ExamplePage",
				shadowOf(mMain).getNextStartedActivity().getData().toString());
		click("More apps");
		assertEquals("http://www.apps-maker.example/mobile/download.html",
				shadowOf(mMain).getNextStartedActivity().getData().toString());
		click("Feedback");
		// Feedback starts an intent that carries the email intent in EXTRA_INTENT, so the address
		// is read from that inner intent.
		Intent email = shadowOf(mMain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@apps-maker.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void galleryOpensAnImageAndWrapsAround() throws Exception {
		start();
		current().switchTo("gallery");
		idle(0);
		((ViewGroup) ((ViewGroup) mMain.findViewById(R.id.gallery_list)).getChildAt(0)).getChildAt(0).performClick();
		idle(0);
		assertEquals("image 001", text(R.id.tv_title));
		// Left from the first image wraps to the last one, 005, and right from there wraps back to
		// 001.
		click(R.id.btn_left);
		assertEquals("image 005", text(R.id.tv_title));
		click(R.id.btn_right);
		assertEquals("image 001", text(R.id.tv_title));
		// A fling from x 300 to x 50 with a negative x velocity moves from 001 to the next image,
		// 002.
		long now = SystemClock.uptimeMillis();
		((GalleryImageScreen) current()).onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 110, 0), -2000, 0);
		idle(0);
		assertEquals("image 002", text(R.id.tv_title));
		click(R.id.btn_back);
		assertTrue(current() instanceof GalleryListScreen);
	}
}
