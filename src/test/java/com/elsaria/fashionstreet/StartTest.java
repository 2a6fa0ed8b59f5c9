/*
 * Exercises start-up end to end. The first launch shows the loading text, waits for the initial
 * load from the TestServer and checks the start screen, fonts, list and stored rows. A second
 * start must apply only an update, back during the splash must ask before finishing, and with sync
 * turned off only cached currency rates may appear.
 */
package com.elsaria.fashionstreet;

import static com.elsaria.fashionstreet.TestDb.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elsaria.fashionstreet.screen.PoiListContainerScreen;
import com.elsaria.fashionstreet.vos.Currencies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ds.framework.Global;
import ds.framework.common.Base64;
import ds.framework.common.Common;

import java.util.Arrays;

/**
 * The start: the app started as on a phone against the content server stand-in, until its start-up
 * has finished. Run it with mvn -q test -Dtest=StartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void startUpLoadsTheContentThenShowsTheStartScreen() throws Exception {
		Main main = launch();
		// Read right after launch and before waitForStart, while start-up is still running.
		assertEquals("Loading…", ((TextView) main.findViewById(R.id.loading)).getText().toString());
		waitForStart(main);
		// The printed screen and texts help find the cause when the next assertions fail.
		System.out.println("Current screen: " + current().getClass().getSimpleName());
		System.out.println("Texts: " + texts());
		assertTrue(current() instanceof PoiListContainerScreen);
		assertEquals(main.getFont(Main.FONT_TYPEWRITER_SERIAL_BOLD),
				((TextView) main.findViewById(R.id.btn_top_left)).getTypeface());
		assertEquals(main.getFont(Main.FONT_TYPEWRITER_MEDIUM), ((TextView) main.findViewById(R.id.tv_header)).getTypeface());
		click(R.id.btn_top_left);
		System.out.println("List: " + texts());
		assertTrue(texts().containsAll(
				Arrays.asList("Arany Boutique", "Duna Cafe", "Lanchid Shoes")));

		// Each expected string is the query's column values joined by commas in query order.
		assertEquals("Arany Boutique,Duna Cafe,Lanchid Shoes", column("SELECT name FROM poi ORDER BY id"));
		assertEquals("1,1,1,1,1", column("SELECT uploaded FROM pictures"));
		assertEquals("1_poi_0.png,1_poi_1.png,3_poi_0.png", column("SELECT url FROM picture ORDER BY url"));
		assertEquals("2_event_1.png", column("SELECT picture FROM event"));
		assertEquals("Cafes,Fashion", column("SELECT name FROM search_category ORDER BY name"));
		assertEquals("1:Shoes,3:Coffee", column("SELECT category_id || ':' || name FROM search_type ORDER BY category_id"));
		assertEquals("1:card,1:wifi,3:terrace",
				column("SELECT category_id || ':' || name FROM search_yesno ORDER BY category_id, name"));
		assertEquals(3, main.getCurrencies().size());
		assertTrue(main.getLastUpdate() > 0);
		// 152 dp in pixels, truncated by the cast: at a multiplier of 1.5 the width is 228.
		assertEquals((int) (152 * Global.getDipMultiplier()),
				main.findViewById(R.id.image_counter).getLayoutParams().width);
		// The loading view's parent is hidden once start-up is done.
		assertEquals(View.GONE, ((View) main.findViewById(R.id.loading).getParent()).getVisibility());
	}

	@Test
	public void secondStartTakesAnUpdateAndKeepsTheSearchTables() throws Exception {
		start();
		// The second start must keep both changes: poi 3 stays deleted and the added search_type
		// row survives.
		Global.db.execSQL("DELETE FROM poi WHERE id = 3");
		Global.db.execSQL("INSERT INTO search_type (category_id, name) VALUES (9, 'Kept')");
		// Destroying the activity ends the first run, so the second start() builds a new Main.
		mController.pause().stop().destroy();

		start();
		assertEquals("Arany Boutique,Duna Cafe", column("SELECT name FROM poi ORDER BY id"));
		assertEquals("Kept", column("SELECT name FROM search_type WHERE category_id = 9"));
	}

	@Test
	public void backOnTheSplashAsksBeforeLeaving() throws Exception {
		Main main = launch();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());

		// The neutral button dismisses the dialog; its closing is done by tasks queued on the main
		// looper.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the queued tasks one by one, so that start-up cannot finish meanwhile.
		while (dialog.isShowing())
			shadowOf(Looper.getMainLooper()).runOneTask();
		// A second back, with the dialog gone, finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		mController.pause().stop().destroy();
		// After destroy, the init state must have its 8 bit set.
		assertTrue((main.getInitState() & 8) != 0);
	}

	@Test
	public void withSyncOffOnlyTheCachedRatesAreUsed() throws Exception {
		Currencies cached = new Currencies();
		cached.add(new Currencies.Currency("CHF", 0.0024));
		// The preferences are written before start(), so Main reads sync as off and finds the
		// serialized, Base64-encoded currency list at start-up.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("sync", false)
				.putString("saved_currencies", new String(Base64.encode(Common.serializeObject(cached), 0))).commit();

		Main main = start();
		// No poi rows means no load ran; a single currency means the cached list was used as
		// saved.
		assertEquals("0", column("SELECT COUNT(*) FROM poi"));
		assertEquals(1, main.getCurrencies().size());
		assertEquals("CHF", main.getCurrencies().get(0).name);
	}
}
