/*
 * Static helpers for serialization, files, streams, external intents, the keyboard and number
 * formatting.
 */
package ds.framework.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Locale;

public class Common {

	/**
	 * null when the object cannot be serialized.
	 */
	public static byte[] serializeObject(Object object) {
		// Serialization failures, such as an object that is not Serializable, arrive as an
		// IOException and end in null.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * null when the bytes hold no readable object.
	 */
	public static Object deserializeObject(byte[] data) {
		try {
			// Catches every exception, including a class that cannot be found, so a caller only
			// has to check for null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The destination file is created or overwritten. Both streams are closed even when the copy
	 * fails.
	 */
	public static void copyFileFromAsset(Context context, AssetManager assets, String asset, String destination)
			throws IOException {
		InputStream in = assets.open(asset);
		OutputStream out = new FileOutputStream(destination);
		try {
			copyStream(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Writes what is left of in to out.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		// Stops when read() returns -1 at the end of the stream. Neither stream is closed here;
		// the caller owns them.
		while ((read = in.read(buffer)) > 0)
			out.write(buffer, 0, read);
	}

	/**
	 * Opens the page in the browser; an address without a scheme is taken as http.
	 */
	public static void openInBrowser(Context context, String url) {
		if (!url.contains("://"))
			url = "http://" + url;
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the store page of the package.
	 */
	public static void openMarket(Context context, String packageName) {
		// The market scheme is handled by the store app installed on the device.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void startSendingEmail(Context context, String[] to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type lets the chooser offer mail apps, and the null title keeps the
		// system's default chooser title.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void openKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The amount with the given number of decimals, grouped: 1234.5 with 2 gives "1,234.50". The
	 * currency code does not change the format.
	 */
	public static String formatNumberByCurrency(double amount, String currencyCode, int fractionDigits) {
		// Locale.US fixes the comma for grouping and the dot for decimals, whatever the device
		// locale.
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		// Setting the minimum and maximum to the same count pads or rounds to exactly that many
		// digits. NumberFormat rounds half to even, so 1234.5 with 0 digits gives "1,234".
		format.setMinimumFractionDigits(fractionDigits);
		format.setMaximumFractionDigits(fractionDigits);
		return format.format(amount);
	}
}
