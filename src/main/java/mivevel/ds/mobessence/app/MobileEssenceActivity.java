/*
 * Base activity that creates a data set container and an updater on resume when they are missing,
 * and forwards the updater's callbacks to the current screen. It starts the updater when work
 * begins and restarts it when the connection is validated. initialize waits for bit 1 of the init
 * state to clear, then has the updater load either the initial data set or the first update.
 */
package mivevel.ds.mobessence.app;

import mivevel.ds.mobessence.GATracker;
import mivevel.ds.mobessence.MEGlobal;
import mivevel.ds.mobessence.data.DataSet;
import mivevel.ds.mobessence.data.DataSetContainer;
import mivevel.ds.mobessence.io.Updater;

import ds.framework.Global;
import ds.framework.dsabar.DSABarScreenActivity;

public abstract class MobileEssenceActivity extends DSABarScreenActivity {

  private Updater mUpdater;

  protected DataSetContainer mDataSetContainer;

  @Override
  public void onResume() {

    // The order matters: createUpdater hands mDataSetContainer to the new Updater, so the
    // container must exist first or the updater would get null.
    ensureDataSet();
    ensureUpdater();

    super.onResume();
  }

  @Override
  public void onPause() {
    GATracker.pause();

    super.onPause();
  }

  public Updater getUpdater() {
    return mUpdater;
  }

  public DataSet getDataSet(final String name) {
    return mDataSetContainer.get(name);
  }

  @Override
  public void onStartWorking() {

    try {
      mUpdater.start();
    } catch (IllegalThreadStateException e) {
      // Updater already running
    }

    super.onStartWorking();
  }
  
  @Override
  protected boolean initialize() {
    // Polls every 100 ms while the lowest init-state bit is set. Interrupts are swallowed, so the
    // loop ends only when that bit clears.
    while ((getInitState() & 1) != 0) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
      }
    }

    // A last-update value of 0 is taken to mean nothing was loaded yet, so the initial data set is
    // fetched instead of an update.
    if (mUpdater.getLastUpdate() == 0) {
      mUpdater.loadInitialDataSet();
    } else {
      mUpdater.loadFirstUpdate();
    }

    return true;
  }

  @Override
  protected void beforeStop() {
    Global.stop();
  }

  protected Updater createUpdater() {
    Updater ret;

    ret = new Updater(this);
    ret.setDataSetContainer(mDataSetContainer);

    return ret;
  }

  protected void createDataSet() {
    mDataSetContainer = new DataSetContainer(this);
  }

  public void renewDataSet() {
    if (mDataSetContainer != null) {
      mDataSetContainer.renew();
    }
  }

  private void ensureUpdater() {
    if (mUpdater == null) {
      mUpdater = createUpdater();
    }

    mUpdater.setOnUpdateListener(new Updater.OnUpdateListener() {
      @Override
      public void onUpdate() {
        MobileEssenceActivity.this.onUpdate();
      }
    });
  }

  protected void onUpdate() {
    // init state 4: initialization finished
    if (mScreen != null && getInitState() == 4) {
      mScreen.onUpdate();
    }
  }
  
  private void ensureDataSet() {
    if (mDataSetContainer == null) {
      createDataSet();
    }
  }
  
  @Override
  public void onConnectionValidated() {
    super.onConnectionValidated();
    
    synchronized (mUpdater) {
      try {
        mUpdater.restart();
      } catch (IllegalThreadStateException e) { }
    }
  }
  
  @Override
  protected void onSettingsChanged() {
    MEGlobal.resetAllData();

    super.onSettingsChanged();
  }
  
  public void resetUpdater() {
  	if (mUpdater != null) {
  		mUpdater.restart();
  	}
  }
}
