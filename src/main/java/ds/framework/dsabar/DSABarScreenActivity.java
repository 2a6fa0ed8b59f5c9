/*
 * Sets the activity layout that holds the bar and a content area, hands the new bar to
 * onDSABarCreated, and returns the content area as the frame for the screens.
 */
package ds.framework.dsabar;

import android.view.ViewGroup;

import ds.framework.app.ScreenActivity;

/**
 * A ScreenActivity with the in-house action bar above its screens.
 */
public abstract class DSABarScreenActivity extends ScreenActivity {

	@Override
	protected ViewGroup createContentFrame() {
		setContentView(R.layout.dsabar_container);
		onDSABarCreated(new DSABar(findViewById(R.id.dsa_topbar)));
		return (ViewGroup) findViewById(R.id.dsabar_container_content);
	}

	/**
	 * Hook that runs during createContentFrame, before the content frame is returned.
	 */
	public void onDSABarCreated(DSABar bar) {
	}
}
