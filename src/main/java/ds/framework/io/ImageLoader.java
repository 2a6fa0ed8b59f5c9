/*
 * Keeps a file cache of images in one static folder set by setCacheDir, which must run before any
 * other call. A name or URL maps to a file by its last path segment. A download decodes the body
 * before caching it, and getImage decodes the file again on every call.
 */
package ds.framework.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ds.framework.common.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloaded images, kept as files in a cache folder. Files are named by the last path segment of
 * their URL, so a bare image name and its full URL reach the same file.
 */
public class ImageLoader {
	private static File sDir;

	public static void setCacheDir(File dir) {
		dir.mkdirs();
		sDir = dir;
	}

	private static File fileOf(String nameOrUrl) {
		// For img/a.png the file name is a.png; with no '/', lastIndexOf gives -1 and the whole
		// string becomes the name.
		return new File(sDir, nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1));
	}

	public static boolean hasImage(String nameOrUrl) {
		return fileOf(nameOrUrl).exists();
	}

	/**
	 * The cached image, or null when it has not been downloaded.
	 */
	public static Bitmap getImage(String nameOrUrl) {
		File file = fileOf(nameOrUrl);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static void deleteImage(String nameOrUrl) {
		fileOf(nameOrUrl).delete();
	}

	/**
	 * Downloads the image into the cache; null when it cannot be had or is no image.
	 */
	public static Bitmap downloadImage(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200 returns null and caches nothing.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				Common.copyStream(connection.getInputStream(), bytes);
				byte[] data = bytes.toByteArray();
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Only a body that decodes as a bitmap is written, so a body that is not an image
				// is not cached.
				if (bitmap != null) {
					File file = fileOf(url);
					File part = new File(sDir, file.getName() + ".part");
					FileOutputStream out = new FileOutputStream(part);
					out.write(data);
					out.close();
					// The file is written under a .part name and then renamed, so the final name
					// appears only once the whole file is on disk.
					part.renameTo(file);
				}
				return bitmap;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// An IOException during the write also lands here, so null is returned even though the
			// image decoded.
			return null;
		}
	}
}
