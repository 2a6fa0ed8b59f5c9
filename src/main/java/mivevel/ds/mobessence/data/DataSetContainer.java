/*
 * Lazily creates one DataSet per name and reuses it, so counts set through setMaxCountFor are read
 * back from the same object; every method locks the container.
 */
package mivevel.ds.mobessence.data;

import android.content.Context;

import java.util.HashMap;

/**
 * The data sets by name.
 */
public class DataSetContainer {

  private final HashMap<String, DataSet> mDataSets = new HashMap<String, DataSet>();

  public DataSetContainer(Context context) {
  }

  /**
   * Never returns null; an unknown name gets a new set with maxCount 0.
   */
  public synchronized DataSet get(String name) {
    DataSet aSet = mDataSets.get(name);
    if (aSet == null) {
      aSet = new DataSet(name);
      mDataSets.put(name, aSet);
    }
    return aSet;
  }

  public synchronized void setMaxCountFor(String name, int count) {
    get(name).maxCount = count;
  }

  /**
   * Forgets every data set; they are made again when asked for.
   */
  public synchronized void renew() {
    mDataSets.clear();
  }
}
