/*
 * Holds the app's settings and opens the app's private "settings" preferences file when it is
 * built.
 */
package ds.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The app's settings. Subclasses fill the fields in their constructor and read their own
 * preferences in set(), which the activity calls once the settings exist.
 */
public class Settings {
	public int appId;
	public String updateUrl;
	public String imagesUrl;
	public String currentLanguage;
	public long updateInterval;
	public String[] validLocales;
	public String[] validTimezones;
	public int imageCacheFileSize;
	public int thumbnailWidth;

	protected SharedPreferences mPreferences;
	protected SharedPreferences.Editor mPreferencesEditor;

	public Settings(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		mPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A single Editor is kept and shared, so changes made through getPreferencesEditor() by
		// any caller are saved together on that Editor's commit or apply.
		mPreferencesEditor = mPreferences.edit();
	}

	public boolean set(Context context) {
		// The two-letter language of the device's default locale, for example "en". It is read
		// again each time set() runs.
		currentLanguage = Locale.getDefault().getLanguage();
		return true;
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public SharedPreferences.Editor getPreferencesEditor() {
		return mPreferencesEditor;
	}
}
