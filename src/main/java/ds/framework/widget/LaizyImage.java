/*
 * Shows a remote image in an ImageView. A cached bitmap from ImageLoader is set at once; otherwise
 * the default resource shows while a new background thread downloads and the bitmap is posted to
 * the view's UI thread. A null download leaves the default in place.
 */
package ds.framework.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ds.framework.io.ImageLoader;

/**
 * An image by URL: the cached image, or the default image at once and the downloaded one when it
 * has come.
 */
public class LaizyImage {
	private final String mUrl;
	private final int mDefaultResId;

	public LaizyImage(String url, int defaultResId) {
		mUrl = url;
		mDefaultResId = defaultResId;
	}

	public void show(final ImageView view) {
		// Set before any return, so a later show() on the same view claims it.
		view.setTag(mUrl);
		Bitmap cached = ImageLoader.getImage(mUrl);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(mDefaultResId);
		new Thread() {
			@Override
			public void run() {
				final Bitmap image = ImageLoader.downloadImage(mUrl);
				if (image != null) {
					view.post(new Runnable() {
						@Override
						public void run() {
							// A recycled row may show another image by now.
							if (mUrl.equals(view.getTag()))
								view.setImageBitmap(image);
						}
					});
				}
			}
		}.start();
	}
}
