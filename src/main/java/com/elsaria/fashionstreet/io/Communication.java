package com.elsaria.fashionstreet.io;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import mivevel.ds.mobessence.MEGlobal;
import mivevel.ds.mobessence.Settings;

import ds.framework.Global;
import ds.framework.common.HttpRequest;
import ds.framework.db.Condition;
import ds.framework.db.JSONToDb;
import ds.framework.db.TableSelect;
import ds.framework.io.ImageLoader;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds picture-specific handling to inserts and deletes made through JSONToDb.
 */
public class Communication extends mivevel.ds.mobessence.io.Communication
{
	@Override
	protected JSONToDb getNewJSONToDb()
	{
		JSONToDb j2db = super.getNewJSONToDb();
		j2db.setBeforeValueInsertListener(new MyOnValueInsertListener());
		return j2db;
	}
	
	/**
	 * Results: OK, NEW_DATASET, EMPTY for empty or deleted, ERROR, NO_CONNECTION also for an IO error,
	 * NEW_VERSION when the app needs an update, BAD_PASSCODE when the passcode was rejected.
	 */
	@Override
	public int load(int timestamp)
	{
		if (!Global.connectionChecker.check())
			return NO_CONNECTION;
		
		final String base = Global.settings.updateUrl;
		String url;

		// the initial load uses the bare update url
		if (mType == INITIAL)  {
			url = base;
		} else
			url = base + TYPE_STRINGS[mType] + "/" + timestamp;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setUrl(url);
		httpRequest.reset();
		// The passcode is only sent when it is not empty.
		if (((Settings) Global.settings).passcode.length() > 0)
			httpRequest.addData("passcode", URLEncoder.encode(((Settings) Global.settings).passcode));

		Log.d("ME - comm", "starting download - type " + url);
		
		try
		{
			httpRequest.get();
			String responseStr = httpRequest.getResponse();
			// check response
			JSONObject entireResponseJSON;
			try
			{
				entireResponseJSON = new JSONObject(responseStr);
			}
			catch (JSONException e)
			{
				// A body that is not JSON is mapped to ClientProtocolException so it returns ERROR.
				throw new ClientProtocolException();
			}

			/* expecting { status: "...", ...: ...}
			 * the status item has to have some value depending on the result:
			 * - "ok" ... meaning everything is ok and the "payload" item should be set
			 * - "newdataset" ... a new dataset is available
			 * - "empty" ... no data provided - this is ok as well
			 * - "deleted" ... the stored dataset has been deleted
			 * - "app_update" ... the application has to be updated
			 * - anything else is considered to be a failure
			 */
			String status = entireResponseJSON.getString("status");
			// This is cleared only once the response carried a status.
			mFirstStart = false;

			if (status.equals("ok")) {
				int result = OK;
				// A rejected passcode still stores the payload but reports BAD_PASSCODE.
				if (entireResponseJSON.has("passcode") && entireResponseJSON.getBoolean("passcode")) {
					status = entireResponseJSON.getString("passcodeStatus");
					if (!"ok".equals(status)) {
						result = BAD_PASSCODE;
					}
				}

				// The payload is kept for parse(), which clears it when it finishes.
				mPayloadJSON = entireResponseJSON.getJSONObject("payload");
				return result;
			} else if (status.equals("newdataset"))
				return NEW_DATASET;
			else if (status.equals("empty") || status.equals("deleted"))
				return EMPTY;
			else if (status.equals("app_update"))
				return NEW_VERSION;
			else
				return ERROR;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return ERROR;
		} catch (JSONException e) {
			e.printStackTrace();
			return ERROR;
		} catch (IOException e) {
			return NO_CONNECTION;
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}
	
	/**
	 * Returns the payload timestamp on success, NEED_RELOAD for stale sequence data, INTERRUPTED when
	 * interrupted and ERROR on any other failure.
	 */
	@Override
	public synchronized int parse()
	{
		Log.d("ME - comm", "parsing - type: " + TYPE_STRINGS[mType]);
		if (mType == ENTRY) {
			return 0;
		}
		try
		{
			if (mPayloadJSON == null)
				return ERROR;
			int timestamp = mPayloadJSON.getInt("timestamp");
			if (mType == SEQUENCE) {
				// Sequence data older than the last update is dropped without touching the database.
				if (timestamp < MEGlobal.lastUpdate()) {
					mPayloadJSON = null;
					return NEED_RELOAD;
				}
			}
			JSONToDb jsonToDb = getNewJSONToDb();
			
			JSONObject insertJSON = null;
			// The "insert" object is optional; when it is missing, no rows are inserted.
			try {
				insertJSON = mPayloadJSON.getJSONObject("insert");
			} catch (JSONException e) {}
			if (insertJSON != null)
				jsonToDb.insert(insertJSON);

			if (mType == UPDATE) {
				// Update payloads must carry "delete"; if it is missing, the JSONException path
				// returns ERROR.
				jsonToDb.delete(mPayloadJSON.getJSONObject("delete"));
			}
			if (mType == INITIAL || mType == UPDATE) {
				JSONObject maxCountsJSON = mPayloadJSON.getJSONObject("entryCount");
				for(Iterator<?> it = maxCountsJSON.keys(); it.hasNext(); ) {
					String table = it.next().toString();
					mDataSetContainer.setMaxCountFor(table, maxCountsJSON.getInt(table));
				}
			} else if (mType == SEQUENCE) {
				// Only the first table's insert array is counted; with no insert the count is 0.
				int numEntries = insertJSON == null ? 0 : insertJSON.getJSONArray(jsonToDb.getTableNames()[0]).length(); 
				mDataSetContainer.setMaxCountFor(mData, numEntries);
			}

			jsonToDb.process(mType == SEQUENCE);
			return timestamp;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (SQLException e) {
			e.printStackTrace();
			return ERROR;
		}
		catch (InterruptedException e) {
			return INTERRUPTED;
		}
		catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
		finally {
			// This clears the payload on every path, so each load is parsed at most once.
			mPayloadJSON = null;
		}
		return ERROR;
	}
	
	class MyOnValueInsertListener implements JSONToDb.BeforeValueInsertListener {
		@Override
		public Object beforeInsert(String tableName, String column, Object value) {
			// A null or empty "main" value is stored as 0.
			if ("main".equals(column) && (value == null || String.valueOf(value).length() == 0))
				value = Integer.valueOf(0);
			return value;
		}

		@Override
		public int[] beforeDelete(String tableName, int[] ids) {
			// Before pictures rows are deleted, the rows and cached files that reference them are
			// cleaned up; ids pass through unchanged.
			if ("pictures".equals(tableName)) {
				TableSelect query = new TableSelect(tableName);
				query.select("name");
				query.filter(new Condition("id", ids));
				Cursor c = query.select();
				if (c.moveToFirst()) {
					do {
						String url = c.getString(0);
						removePicFromDb(url);
						ImageLoader.deleteImage(Global.settings.imagesUrl + url);
					} while (c.moveToNext());
				}
				c.close();
			}
			return ids;
		}

		/**
		 * Parses names such as "12_poi_3.jpg" (picture poi_id 12, pos 3) or "7_default.png"
		 * (cat_defpic of 7).
		 */
		private void removePicFromDb(String url) {
			int id;
			int pos;
			String[] urlParts = url.split("_");
			try {
				// Names with any other number of parts are ignored.
				if (urlParts.length == 3) {
					urlParts[2] = urlParts[2].split("\\.")[0];
					if ("poi".equals(urlParts[1])) {
						id = Integer.parseInt(urlParts[0]);
						pos = Integer.parseInt(urlParts[2]);
						Global.db.execSQL("DELETE FROM picture WHERE poi_id=" + id + " AND pos=" + pos);
					} else if ("promotion".equals(urlParts[1])) {
						id = Integer.parseInt(urlParts[2]);
						Global.db.execSQL("UPDATE promotion SET picture=NULL WHERE id=" + id);
					} else if ("event".equals(urlParts[1])) {
						id = Integer.parseInt(urlParts[2]);
						Global.db.execSQL("UPDATE event SET picture=NULL WHERE id=" + id);
					} else if ("icon".equals(urlParts[1]) && "category".equals(urlParts[2])) {
						id = Integer.parseInt(urlParts[0]);
						Global.db.execSQL("UPDATE category_or_type SET icon=NULL WHERE id=" + id);
					} else if ("icon".equals(urlParts[1]) && "poicategoryspec".equals(urlParts[2])) {
						id = Integer.parseInt(urlParts[0]);
						Global.db.execSQL("UPDATE poi SET icon=NULL WHERE id=" + id);
					} else {
						Log.e("image download", "Unknown image type: " + url);
					}
				} else if (urlParts.length == 2) {
					urlParts[1] = urlParts[1].split("\\.")[0];
					if ("default".equals(urlParts[1])) {
						id = Integer.parseInt(urlParts[0]);
						Global.db.execSQL("UPDATE category_or_type SET cat_defpic=NULL WHERE id=" + id);
					} else if ("defaulttype".equals(urlParts[1])) {
						id = Integer.parseInt(urlParts[0]);
						Global.db.execSQL("UPDATE category_or_type SET type_defpic=NULL WHERE id=" + id);
					} else  if ("article".equals(urlParts[1])) {
						id = Integer.parseInt(urlParts[0]);
						Global.db.execSQL("UPDATE useful_info SET picture=NULL WHERE id=" + id);
					} else {
						Log.e("image download", "Unknown image type: " + url);
					}
				}
			} catch (Throwable thr) {
				thr.printStackTrace();
			}
		}
	}

}
