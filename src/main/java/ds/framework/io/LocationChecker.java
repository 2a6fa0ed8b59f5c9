/*
 * Registers itself with every enabled location provider and keeps the latest fix that passes the
 * accuracy test, passing each accepted update from the providers to the listener. start first
 * seeds the location from each provider's last known fix without calling the listener. It then
 * asks for updates every 10 seconds or 10 meters, delivered on the main thread. stop removes all
 * of these registrations.
 */
package ds.framework.io;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the device's location. A fix counts when its accuracy is within the minimum accuracy,
 * or, while no location is known yet, within the minimum times the multiplier.
 */
public class LocationChecker implements LocationListener {

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	private final LocationManager mManager;
	/**
	 * Float.MAX_VALUE by default, so every fix passes until a limit is set.
	 */
	private float mMinAccuracy = Float.MAX_VALUE;
	/**
	 * Loosens the limit for the first fix only; 1 leaves it unchanged.
	 */
	private int mMinAccuracyMultiplier = 1;
	private Location mLocation;
	private OnLocationChangedListener mListener;

	public LocationChecker(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setMinAccuracy(float meters) {
		mMinAccuracy = meters;
	}

	public void setMinAccuracyMultiplier(int multiplier) {
		mMinAccuracyMultiplier = multiplier;
	}

	public void setOnLocationChangedListener(OnLocationChangedListener listener) {
		mListener = listener;
	}

	/**
	 * The last location that counted, or null.
	 */
	public Location getLocation() {
		return mLocation;
	}

	public void start() {
		try {
			for (String provider : mManager.getProviders(true)) {
				Location last = mManager.getLastKnownLocation(provider);
				// A later provider's accepted fix replaces an earlier one, and once a location is
				// set the stricter limit applies to the remaining providers.
				if (last != null && accepts(last))
					mLocation = last;
				mManager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		mManager.removeUpdates(this);
	}

	private boolean accepts(Location location) {
		// Example: with minimum 50 and multiplier 4, a first fix is accepted up to 200 meters and
		// every later one only up to 50.
		float limit = mLocation == null ? mMinAccuracy * mMinAccuracyMultiplier : mMinAccuracy;
		// A fix without an accuracy value always passes.
		return !location.hasAccuracy() || location.getAccuracy() <= limit;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (accepts(location)) {
			// A passing fix replaces the stored one even when it is less accurate.
			mLocation = location;
			if (mListener != null)
				mListener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
