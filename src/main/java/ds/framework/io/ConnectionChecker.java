/*
 * Answers from the active network each time check is called; the Wi-Fi restriction is off until
 * onlyWifi(true) is called.
 */
package ds.framework.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the network may be used: connected, and on Wi-Fi when only Wi-Fi is allowed.
 */
public class ConnectionChecker {
	private final ConnectivityManager mManager;
	private boolean mOnlyWifi;

	public ConnectionChecker(Context context) {
		mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void onlyWifi(boolean onlyWifi) {
		mOnlyWifi = onlyWifi;
	}

	public boolean check() {
		NetworkInfo info = mManager.getActiveNetworkInfo();
		// With no active network the info is null and the result is false; when only Wi-Fi is
		// allowed, a mobile connection also gives false.
		return info != null && info.isConnected() && (!mOnlyWifi || info.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
