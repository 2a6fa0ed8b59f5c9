package com.elsaria.fashionstreet;

import static com.elsaria.fashionstreet.TestDb.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.elsaria.fashionstreet.vos.Currencies;

import ds.framework.Global;
import ds.framework.common.Base64;
import ds.framework.common.Common;

import java.util.ArrayList;

/**
 * The start: the app started as on a phone against the content server stand-in, until its start-up
 * has finished. Run it with mvn -q test -Dtest=StartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	protected TestServer mData;
	protected ActivityController<Main> mController;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mData = new TestServer();
	}

	@After
	public void tearDown() {
		mData.server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Creates Main, points it at the stand-in, shows it and waits until start-up has finished.
	 */
	protected Main start() throws InterruptedException {
		return waitForStart(launch());
	}

	/**
	 * Creates Main, points it at the stand-in and shows it; start-up has begun.
	 */
	protected Main launch() {
		mController = Robolectric.buildActivity(Main.class).create();
		mData.point();
		return mController.start().resume().visible().get();
	}

	protected static Main waitForStart(Main main) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (main.getInitState() != 4) {
			if (System.currentTimeMillis() > end)
				fail("start-up did not finish");
			idle(20);
		}
		idle(0);
		return main;
	}

	protected static void idle(int millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The texts of the visible text views under view, in layout order.
	 */
	protected static ArrayList<String> texts(View view) {
		ArrayList<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	@Test
	public void startUpLoadsTheContentThenShowsTheStartScreen() throws Exception {
		Main main = launch();
		assertEquals("Loading…", ((TextView) main.findViewById(R.id.loading)).getText().toString());
		waitForStart(main);
		System.out.println("Current screen: " + main.getScreen().getClass().getSimpleName());
		System.out.println("Texts: " + texts(main.getWindow().getDecorView()));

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
		assertEquals((int) (152 * Global.getDipMultiplier()),
				main.findViewById(R.id.image_counter).getLayoutParams().width);
		assertEquals(View.GONE, ((View) main.findViewById(R.id.loading).getParent()).getVisibility());
	}

	@Test
	public void secondStartTakesAnUpdateAndKeepsTheSearchTables() throws Exception {
		start();
		Global.db.execSQL("DELETE FROM poi WHERE id = 3");
		Global.db.execSQL("INSERT INTO search_type (category_id, name) VALUES (9, 'Kept')");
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

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the queued tasks one by one, so that start-up cannot finish meanwhile.
		while (dialog.isShowing())
			shadowOf(Looper.getMainLooper()).runOneTask();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		mController.pause().stop().destroy();
		assertTrue((main.getInitState() & 8) != 0);
	}

	@Test
	public void withSyncOffOnlyTheCachedRatesAreUsed() throws Exception {
		Currencies cached = new Currencies();
		cached.add(new Currencies.Currency("CHF", 0.0024));
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("sync", false)
				.putString("saved_currencies", new String(Base64.encode(Common.serializeObject(cached), 0))).commit();

		Main main = start();
		assertEquals("0", column("SELECT COUNT(*) FROM poi"));
		assertEquals(1, main.getCurrencies().size());
		assertEquals("CHF", main.getCurrencies().get(0).name);
	}
}
