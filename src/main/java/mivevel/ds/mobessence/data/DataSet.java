/*
 * A named counter holder; maxCount stays 0 until DataSetContainer.setMaxCountFor sets it.
 */
package mivevel.ds.mobessence.data;

/**
 * A table or sequence of the synced data, with the number of entries the server has of it.
 */
public class DataSet {

  public final String name;
  public int maxCount;

  public DataSet(String name) {
    this.name = name;
  }
}
