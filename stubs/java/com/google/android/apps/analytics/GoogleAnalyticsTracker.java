package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the legacy Google Analytics SDK tracker, which no registry serves. It has only the
 * members GATracker calls and sends nothing.
 */
public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker sInstance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null)
			sInstance = new GoogleAnalyticsTracker();
		return sInstance;
	}

	public void start(String accountId, Context context) {}

	/**
	 * Empty here, while the real tracker stores each page view until dispatch.
	 */
	public void trackPageView(String page) {}

	public boolean dispatch() {
		return false;
	}

	public void stop() {}
}
