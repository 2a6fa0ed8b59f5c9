/*
 * Wraps the top bar view so that screens can hide it, either at once or after fading it out.
 */
package ds.framework.dsabar;

import android.view.View;

/**
 * The in-house action bar; its top bar shows the title above the screens.
 */
public class DSABar {
	private final Bar mTopBar;

	public DSABar(View topBar) {
		mTopBar = new Bar(topBar);
	}

	public Bar getTopBar() {
		return mTopBar;
	}

	public static class Bar {
		private final View mView;

		Bar(View view) {
			mView = view;
		}

		public void hide(boolean animated) {
			if (animated) {
				// Fades the bar to transparent and only then removes it from layout; its alpha
				// stays 0 afterwards.
				mView.animate().alpha(0f).withEndAction(new Runnable() {
					@Override
					public void run() {
						mView.setVisibility(View.GONE);
					}
				});
			} else {
				mView.setVisibility(View.GONE);
			}
		}
	}
}
