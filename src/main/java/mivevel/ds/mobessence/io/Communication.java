package mivevel.ds.mobessence.io;

import android.database.SQLException;
import android.util.Log;

import mivevel.ds.mobessence.MEGlobal;
import mivevel.ds.mobessence.Settings;
import mivevel.ds.mobessence.data.DataSetContainer;

import ds.framework.Global;
import ds.framework.common.HttpRequest;
import ds.framework.db.JSONToDb;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Communication
{
  /**
   * Type values index TYPE_STRINGS, so they must stay 0 to 3 in this order.
   */
  public static final int INITIAL = 0;
  public static final int UPDATE = 1;
  public static final int SEQUENCE = 2;
  public static final int ENTRY = 3;
  
  /**
   * Failures are negative; parse returns the payload timestamp on success, so callers tell the two
   * apart by sign.
   */
  public static final int OK = 0;
  public static final int NEW_DATASET = 1;
  public static final int EMPTY = 2;
  public static final int ERROR = -2;
  public static final int NO_CONNECTION = -3;
  public static final int NEED_RELOAD = -1;
  public static final int INTERRUPTED = -4;
  public static final int NEW_VERSION = -5;
  public static final int BAD_PASSCODE = -6;
  
  protected int mType;
  protected boolean mFirstStart;
  protected static final String[] TYPE_STRINGS = {"initial", "update", "sequence", "entry"};
  protected final String mData;
  protected JSONObject mPayloadJSON;
  protected DataSetContainer mDataSetContainer;
  private final Integer mId;

  /* A "Communication" object is a worker object. It does the loading and parsing of the data from the server. */
  
  public Communication()
  {
    this(UPDATE);
  }

  public Communication(int aType)
  {
    this(aType, null);
  }

  public Communication(int aType, String data)
  {
    this(aType, data, null);
  }

  public Communication(int aType, String data, Integer aId)
  {
    mType = aType;
    mData = data;
    mId = aId;
  }
  
  public void setType(int aType) {
    mType = aType;
  }

  /* This function downloads the JSON from the internet */
  public int load(int aDate)
  {
    int aRet; 

    // Without a connection no request is made at all.
    if (!Global.connectionChecker.check()) {
      aRet = NO_CONNECTION;
    }
    else {
      HttpRequest aRequest = new HttpRequest();
      aRequest.setUrl(Global.settings.updateUrl);
      aRequest.reset();

      // We always send the date to the server and it sends us an update from that point.
      // - With the "entry" type we don't need a date.
      if (mType == UPDATE || mType == SEQUENCE)
        aRequest.addData("timestamp", aDate);

      // With a "sequence" type we have to send the corresponding sequence name.
      // - With an "entry" type we need to send the type of the entry (i.e.: POIs, Routes, etc.) 
      // - and also the id of the entry.
      if (mType == SEQUENCE || mType == ENTRY)
        aRequest.addData("data", mData);
      if (mType == ENTRY)
        aRequest.addData("id", mId);

      // firststart goes only with initial requests, and only until a status arrives, because
      // mFirstStart is cleared there.
      if (mType == INITIAL && mFirstStart) {
        aRequest.addData("firststart", 1);
      }
      
      if (((Settings) Global.settings).passcode.length() > 0) {
        // The one-argument encode uses the platform default charset.
        aRequest.addData("passcode", URLEncoder.encode(((Settings) Global.settings).passcode));
      }
      
      // An out-of-range type throws here, outside the try, so it reaches the caller.
      aRequest.addData("type", TYPE_STRINGS[mType]);
      aRequest.addData("lang", Global.settings.currentLanguage);
      aRequest.addData("appid", Global.settings.appId);

      Log.d("ME - comm", "starting download - type: " + TYPE_STRINGS[mType]);
      
      try
      {
          aRequest.get();
      
          String aResp = aRequest.getResponse();
          JSONObject aResponse;
          
          try {
            aResponse = new JSONObject(aResp);
          }
          catch (JSONException e) {
            // Unparseable responses are turned into this exception so they end as ERROR.
            throw new ClientProtocolException();
          }
          
          String aStatusString = aResponse.getString("status");
          
          mFirstStart = false;
  
          if (aStatusString.equals("ok")) {
            // The payload is still stored for BAD_PASSCODE; a missing payload turns either result
            // into ERROR.
            if (aResponse.has("passcode") && aResponse.getBoolean("passcode") && !"ok".equals(aResponse.getString("passcodeStatus"))) {
              aRet = BAD_PASSCODE;
            }
            else {
              aRet = OK;
            }

            mPayloadJSON = aResponse.getJSONObject("payload");
          }
          else if ("newdataset".equals(aStatusString)) {
            aRet = NEW_DATASET;
          }
          else if ("empty".equals(aStatusString) || "deleted".equals(aStatusString)) {
            aRet = EMPTY;
          }
          else if ("app_update".equals(aStatusString)) {
            aRet = NEW_VERSION;
          }
          else {
            aRet = ERROR;
          }
      }
      catch (ClientProtocolException e)
      {
          e.printStackTrace();
          aRet = ERROR; 
      }
      catch (JSONException e)
      {
          e.printStackTrace();
          aRet = ERROR;
      }
      catch (IOException e)
      {
          // I/O failures count as a lost connection, not as a server error.
          aRet = NO_CONNECTION;
      }
      catch (Exception e) {
    	  e.printStackTrace();
    	  aRet = ERROR;
      }
    }
      
    return aRet;
  }
  
  /* Parses the JSON that was downloaded to objects and inserts them into the database  */
  public synchronized int parse()
  {
	  
    Log.d("ME - comm", "parsing - type: " + TYPE_STRINGS[mType]);
    
    int aDate;

    // Entry payloads are not written to the database; parse returns 0 and leaves them for
    // getEntryJSON.
    if (mType == ENTRY) {
      aDate = 0;
    }
    else {
      try
      {
        // If we had an error during the download (no connection, server error, etc), the JSON is null
        if (mPayloadJSON == null) {
          return ERROR;
        }
        
        aDate = mPayloadJSON.getInt("timestamp");

        // If we are downloading with type sequence and the last update of the dataset is newer then the sequence 
        // we downloaded, we discard it and ask for a reload.
        if (mType == SEQUENCE && aDate < MEGlobal.lastUpdate()) {
          mPayloadJSON = null;
          return NEED_RELOAD;
        }

        JSONToDb aJSON2Db = getNewJSONToDb();

        // prepare for insert
        JSONObject aInsert = null;
        try {
          aInsert = mPayloadJSON.getJSONObject("insert");
        }
        catch (JSONException e) {
          // no insert section
        }

        if (aInsert != null) {
          // Inserts are queued before deletes; an update payload without a delete section ends in
          // ERROR.
          aJSON2Db.insert(aInsert);
        }
        
        // prepare for delete
        if (mType == UPDATE)
          aJSON2Db.delete(mPayloadJSON.getJSONObject("delete"));

        // process
        if (mType == INITIAL || mType == UPDATE) {
          // Initial and update payloads must carry entryCount, or parsing ends in ERROR.
          JSONObject aObj = mPayloadJSON.getJSONObject("entryCount");
          Iterator<?> aKeysIter = aObj.keys();

          while (aKeysIter.hasNext()) {
            String aKey = aKeysIter.next().toString();

            mDataSetContainer.setMaxCountFor(aKey, aObj.getInt(aKey));
          }
        } else if (mType == SEQUENCE) {
          // A sequence's max count is the row count of the first table in insert, e.g. 25 rows
          // gives 25; no insert gives 0.
          mDataSetContainer.setMaxCountFor(mData, (aInsert != null) 
                  ? aInsert.getJSONArray(aJSON2Db.getTableNames()[0]).length()
                  : 0);
        }

        // Queued inserts and deletes are applied here; the flag marks sequence data.
        aJSON2Db.process(mType == SEQUENCE);
      }
      catch (JSONException e)
      {
          e.printStackTrace();
          // Same outcome as returning ERROR, since aDate is returned below.
          aDate = ERROR;
      }
      catch (SQLException e)
      {
          e.printStackTrace();
          return ERROR;
      }
      catch (InterruptedException e)
      {
        return INTERRUPTED;
      }
      catch (Exception e) {
        e.printStackTrace();
        return ERROR;
      }
      finally{
          // Runs on every exit, including the early returns, so one payload is parsed at most
          // once.
          mPayloadJSON = null;
      }
    }
    
    return aDate;
  }
  
  /* Here we create a new JsonToDb object. */
  protected JSONToDb getNewJSONToDb() {
    return new JSONToDb(Global.db);
  }
  
  /* Returns the downloaded payload JSON and clears it */
  public JSONObject getEntryJSON() {
    // Hands the payload over once; a second call returns null until the next load.
    JSONObject aRet = mPayloadJSON;
    mPayloadJSON = null;
    
    return aRet;
  }
  
  
  public void setDataSetContainer(DataSetContainer aContainer)
  {
    mDataSetContainer = aContainer;
  }
  
  public void setFirstStart(boolean aFirstStart) {
    mFirstStart = aFirstStart;
  }
  
  public boolean getFirstStartSuccess() {
    // the first start flag is cleared once the server answered with a status
    return !mFirstStart;
  }
}
