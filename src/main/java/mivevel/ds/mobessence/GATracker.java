package mivevel.ds.mobessence;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GATracker {
	static GoogleAnalyticsTracker tracker = null;
	static boolean started = false;
	public static void track(final Context context, final String page , final String googleAnalyticsId) {
		if (googleAnalyticsId==null || googleAnalyticsId.length()==0) // No google analytics id defined => do not track
			return;
		// Tracking runs off the caller's thread; exceptions are only printed, never passed back to
		// the caller.
		new Thread() {
			public void run() {
				try {
					// Tracking threads and pause() share the tracker and its flag, one at a time.
					synchronized (GATracker.class) {
						// Google Analytics Tracking
						if (tracker==null)
							tracker = GoogleAnalyticsTracker.getInstance();
						// Start only once; pause() clears started, so the next track call starts the
						// tracker again.
						if (!started) {
							tracker.start(googleAnalyticsId, context);
							started = true;
						}
						tracker.trackPageView(page);
						tracker.dispatch();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}
	public static synchronized void pause() {
		if (started) {
			try {
				tracker.stop();
			}
			catch (Exception ex) {				
			}
			started = false;
		}
	}
}
