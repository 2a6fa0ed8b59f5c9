/*
 * Extends the shared Settings with three user toggles kept in preferences, and its constructor
 * fills the base fields from Defines and string-array resources. set reloads the toggles from
 * mPreferences before delegating to the superclass, and saveSettings writes the fields back under
 * the same keys. The key strings must therefore match between the two methods.
 */
package com.elsaria.fashionstreet;

import android.content.Context;

import mivevel.ds.mobessence.Settings;

public class TheSettings extends Settings {
  public static final int MAP_VERSION = 1;
  
  public boolean sync;
  public boolean onlyWifi;
  public boolean imgDownload;
  public int baseMapZoomLevel = 16;
  
  public TheSettings(Context context) {
    super(context);
    
    appId = Defines.APP_ID;
    GAId = Defines.GA_ID;
    // Both URLs embed Defines.APP_ID as a path segment when the object is built, so a later change
    // to APP_ID does not reach them.
    updateUrl = "https://admin.example/sync/" + Defines.APP_ID + "/hu/";
    imagesUrl = "https://admin.example/imgs/" + Defines.APP_ID + "/";
    validLocales = context.getResources().getStringArray(R.array.valid_locals);
    validTimezones = context.getResources().getStringArray(R.array.valid_timezones);
    
    updateInterval = 0;
    imageCacheFileSize = -1;
    thumbnailWidth = -1;
  }

  @Override
  public boolean set(Context context) {
    sync = mPreferences.getBoolean("sync", true);
    onlyWifi = mPreferences.getBoolean("only wifi", false);
    imgDownload = mPreferences.getBoolean("image download", true);
    
    return super.set(context);
  }
  
  public void saveSettings(final Boolean aSync, final boolean aOnlyWifi, final boolean aImgDownload) {
    // aSync must be non-null: it is unboxed here, before the try.
    sync = aSync;
    onlyWifi = aOnlyWifi;
    imgDownload = aImgDownload;
    
    try {
      mPreferencesEditor.putBoolean("sync", sync);
      mPreferencesEditor.putBoolean("only wifi", onlyWifi);
      mPreferencesEditor.putBoolean("image download", imgDownload);
      mPreferencesEditor.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
