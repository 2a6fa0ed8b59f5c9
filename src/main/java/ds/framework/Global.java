/*
 * Holds app-wide state in static fields. ScreenActivity.onCreate() fills the settings, database
 * and checkers before any screen exists, and beforeStop() calls stop() when the activity finishes.
 */
package ds.framework;

import android.app.Activity;
import android.content.res.Resources;

import ds.framework.db.Db;
import ds.framework.io.ConnectionChecker;
import ds.framework.io.LocationChecker;

/**
 * What the running app shares: its settings, database, location and current activity.
 */
public class Global {
	public static Settings settings;
	public static Db db;
	public static LocationChecker locationChecker;
	public static ConnectionChecker connectionChecker;

	/**
	 * Set again on each create and resume, so it follows the activity that was last brought
	 * forward.
	 */
	private static Activity sCurrentActivity;

	public static float getDipMultiplier() {
		// Uses the system's display metrics, not those of a particular activity.
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * In pixels.
	 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static Activity getCurrentActivity() {
		return sCurrentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		sCurrentActivity = activity;
	}

	/**
	 * Ends the app's work: no more location updates, the database closed.
	 */
	public static void stop() {
		// Both checks allow stop() to be called before the app has fully started.
		if (locationChecker != null)
			locationChecker.stop();
		if (db != null)
			db.close();
	}
}
