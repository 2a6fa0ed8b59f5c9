/*
 * Drives loads through a fresh Communication per load. load() requests the changes since a
 * timestamp, reacts to the result code, parses the reply and, on a positive result, stores it as
 * LAST_UPDATE and tells the listener on the main thread. MEGlobal reads and clears the same
 * preference. The thread loop repeats loadFirstUpdate with a sleep between cycles, and restart()
 * cuts a sleep short.
 */
package mivevel.ds.mobessence.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import mivevel.ds.mobessence.MEGlobal;
import mivevel.ds.mobessence.R;
import mivevel.ds.mobessence.data.DataSetContainer;

/**
 * Keeps the synced data current. The initial load and the first update run on the caller's thread;
 * started as a thread, it runs a cycle every load interval while mContinuous is set.
 */
public class Updater extends Thread {

  public interface OnUpdateListener {
    void onUpdate();
  }

  public static final String PREFERENCES = "updater";
  public static final String LAST_UPDATE = "updater - last_update";

  protected final Context mContext;
  protected DataSetContainer mDataSetContainer;
  protected boolean mContinuous = true;
  /**
   * 15 * 60 * 1000 = 900000 ms, a quarter hour between cycles unless setLoadInterval changes it.
   */
  private long mLoadInterval = 15 * 60 * 1000;
  private OnUpdateListener mOnUpdateListener;

  public Updater(Context context) {
    mContext = context;
  }

  public void setDataSetContainer(DataSetContainer container) {
    mDataSetContainer = container;
  }

  public void setOnUpdateListener(OnUpdateListener listener) {
    mOnUpdateListener = listener;
  }

  public void setLoadInterval(long milliseconds) {
    mLoadInterval = milliseconds;
  }

  public int getLastUpdate() {
    return MEGlobal.lastUpdate();
  }

  public Communication getNewCommunication() {
    Communication aComm = new Communication();
    aComm.setDataSetContainer(mDataSetContainer);
    return aComm;
  }

  /**
   * Loads every row of the data set; returns the new timestamp or a Communication result.
   */
  public int loadInitialDataSet() {
    return load(Communication.INITIAL, 0);
  }

  /**
   * Loads what changed since the last update.
   */
  public int loadFirstUpdate() {
    return load(Communication.UPDATE, getLastUpdate());
  }

  protected int load(int aType, int aSince) {
    Communication aComm = getNewCommunication();
    aComm.setType(aType);
    aComm.setFirstStart(aType == Communication.INITIAL);

    int aRet = aComm.load(aSince);
    if (aRet == Communication.NEW_DATASET) {
      // The server has a new data set: the old one is dropped and the new one loaded whole.
      MEGlobal.resetAllData();
      // Returns the initial load's result instead of this one.
      return load(Communication.INITIAL, 0);
    }
    if (aRet == Communication.NEW_VERSION) {
      toast(R.string.x_error_new_version_available);
    }
    // Parsing happens only for OK or BAD_PASSCODE; a bad passcode is reported by toast but the
    // reply is still parsed. Other results, NEW_VERSION included, are returned unparsed.
    if (aRet == Communication.OK || aRet == Communication.BAD_PASSCODE) {
      if (aRet == Communication.BAD_PASSCODE) {
        toast(R.string.x_error_bad_passcode);
      }
      aRet = aComm.parse();
      // A positive parse result is the new timestamp; zero or a negative one stores nothing and
      // notifies nobody.
      if (aRet > 0) {
        SharedPreferences.Editor aEditor = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        aEditor.putInt(LAST_UPDATE, aRet);
        aEditor.commit();
        fireUpdate();
      }
    }
    return aRet;
  }

  /**
   * The listener hears of the new data on the UI thread.
   */
  private void fireUpdate() {
    // The listener is read when the post runs, so one set after a load but before that still hears
    // it.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (mOnUpdateListener != null) {
          mOnUpdateListener.onUpdate();
        }
      }
    });
  }

  private void toast(final int aMessage) {
    // A Toast needs a Looper thread, while load may run on the updater's own thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(mContext, aMessage, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * One update; true when it ran.
   */
  public boolean runCycle() {
    // Counts every non-negative result, parse results included, as ran.
    return loadFirstUpdate() >= 0;
  }

  /**
   * Called after each cycle; false ends the thread.
   */
  public boolean onCycleFinished() {
    return true;
  }

  @Override
  public void run() {
    // mContinuous is checked only once per cycle, so clearing it takes effect after the current
    // cycle and its sleep.
    while (mContinuous) {
      runCycle();
      if (!onCycleFinished()) {
        break;
      }
      try {
        sleep(mLoadInterval);
      } catch (InterruptedException e) {
        // restart() wakes the thread for the next cycle.
      }
    }
  }

  /**
   * Runs the next cycle now: wakes a running thread, or starts one that has not run yet. A thread
   * that has ended cannot start again and throws IllegalThreadStateException.
   */
  public void restart() {
    if (isAlive()) {
      interrupt();
    } else {
      start();
    }
  }
}
