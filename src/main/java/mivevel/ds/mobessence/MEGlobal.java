/*
 * Reads and clears the sync state the Updater keeps: the last-update timestamp in the Updater's
 * private preferences, and the rows of every table marked as synced.
 */
package mivevel.ds.mobessence;

import android.content.Context;
import android.content.SharedPreferences;

import mivevel.ds.mobessence.io.Updater;

import ds.framework.Global;
import ds.framework.db.Table;

public class MEGlobal {

  /**
   * The timestamp of the data set's last update, as the Updater stored it.
   */
  public static int lastUpdate() {
    // 0 when nothing was stored, the same value resetAllData writes.
    return getUpdaterPreferences().getInt(Updater.LAST_UPDATE, 0);
  }

  /**
   * Empties the synced tables and forgets the last update, so the next load is the initial one.
   */
  public static void resetAllData() {
    for (Table table : Global.db.getTables()) {
      if (table.isSynced()) {
        Global.db.truncate(table.getName(), false);
      }
    }
    // commit writes synchronously, so the reset is stored before the caller reloads.
    getUpdaterPreferences().edit().putInt(Updater.LAST_UPDATE, 0).commit();
  }

  private static SharedPreferences getUpdaterPreferences() {
    return Global.db.getContext().getSharedPreferences(Updater.PREFERENCES, Context.MODE_PRIVATE);
  }
}
