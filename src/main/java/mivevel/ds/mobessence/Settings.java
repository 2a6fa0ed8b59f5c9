/*
 * Extends the framework settings with the sync passcode and the GAId that Screen and SubScreen
 * send to GATracker.
 */
package mivevel.ds.mobessence;

import android.content.Context;

public class Settings extends ds.framework.Settings {

  /**
   * Sent to the sync server when not empty.
   */
  public String passcode = "";

  public String GAId;

  public Settings(Context context) {
    super(context);
  }
}
