/*
 * Base for app tests under Robolectric. setUp mounts emulated external storage and starts a
 * TestServer, launch builds Main and points it at that server, and waitForStart polls until Main
 * reports that start-up has finished. The helpers then act on the window like a user, clicking by
 * id or by visible text and pressing back, each followed by running the main looper's queued tasks
 * so the screen has settled before the next assertion.
 */
package com.elsaria.fashionstreet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsaria.fashionstreet.screen.TheScreenGroup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import ds.framework.screen.AbsScreen;

import java.util.ArrayList;

/**
 * Runs the app as on a phone against the content server stand-in, and uses it as a user would.
 */
public abstract class AppTest {
	protected TestServer mData;
	protected ActivityController<Main> mController;
	protected Main mMain;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mData = new TestServer();
	}

	@After
	public void tearDown() {
		mData.server.stop();
		// Clears the proxy system properties so the next test starts without them.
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
		// Called after create() and before start(), so the lifecycle steps from start() on run
		// after point() has taken effect.
		mData.point();
		mMain = mController.start().resume().visible().get();
		return mMain;
	}

	protected static Main waitForStart(Main main) throws InterruptedException {
		// A 60000 ms deadline: with 20 ms pauses that allows at most about 3000 polls, not
		// counting idle time.
		long end = System.currentTimeMillis() + 60000;
		// Start-up counts as finished once getInitState() returns 4; fail() throws, which also
		// ends the loop.
		while (main.getInitState() != 4) {
			if (System.currentTimeMillis() > end)
				fail("start-up did not finish");
			idle(20);
		}
		idle(0);
		return main;
	}

	protected static void idle(int millis) throws InterruptedException {
		// Runs queued main-thread tasks, lets background threads work during the sleep, then runs
		// what they posted.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected AbsScreen current() {
		return ((TheScreenGroup) mMain.getScreen()).getCurrentScreen();
	}

	protected void click(int id) throws InterruptedException {
		mMain.findViewById(id).performClick();
		idle(0);
	}

	/**
	 * Clicks the shown text, or the nearest clickable view around it.
	 */
	protected void click(String text) throws InterruptedException {
		View view = find(mMain.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// Climbs from the text to the first clickable ancestor, such as a row holding the label.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		idle(0);
	}

	protected void back() throws InterruptedException {
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	private static View find(View view, String text) {
		// Gone or invisible views hide their whole subtree, so only shown text matches; the search
		// is depth-first and returns the first match.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The texts the app shows, in layout order.
	 */
	protected ArrayList<String> texts() {
		return texts(mMain.getWindow().getDecorView());
	}

	protected static ArrayList<String> texts(View view) {
		ArrayList<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
