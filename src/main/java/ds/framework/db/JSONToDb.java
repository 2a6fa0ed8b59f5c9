/*
 * Collects a sync payload in two queues keyed by table name: insert stores each table's array of
 * row objects, and delete stores each table's ids. A later call replaces that table's earlier
 * entry. process then writes all queued rows with REPLACE and removes the queued ids in one
 * transaction, inserts first. An optional listener can change each value before it is stored and
 * the ids before they are deleted. The queues are kept after process.
 */
package ds.framework.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Writes a sync payload into the database. insert and delete queue the rows and ids of each table;
 * process applies them in one transaction.
 */
public class JSONToDb {

	public interface BeforeValueInsertListener {
		/**
		 * Returns the value to store for the column.
		 */
		Object beforeInsert(String table, String column, Object value);

		/**
		 * Runs before the rows are deleted; returns the ids to delete.
		 */
		int[] beforeDelete(String table, int[] ids);
	}

	private final Db mDb;
	private BeforeValueInsertListener mListener;
	/**
	 * Linked maps keep the tables in the order they were first queued, which is the order process
	 * writes them in.
	 */
	private final LinkedHashMap<String, JSONArray> mInserts = new LinkedHashMap<String, JSONArray>();
	private final LinkedHashMap<String, int[]> mDeletes = new LinkedHashMap<String, int[]>();

	public JSONToDb(Db db) {
		mDb = db;
	}

	public void setBeforeValueInsertListener(BeforeValueInsertListener listener) {
		mListener = listener;
	}

	/**
	 * tables: {"table": [{column: value, ...}, ...], ...}
	 */
	public void insert(JSONObject tables) throws JSONException {
		for (Iterator<String> it = tables.keys(); it.hasNext();) {
			String table = it.next();
			mInserts.put(table, tables.getJSONArray(table));
		}
	}

	/**
	 * tables: {"table": [id, ...], ...}
	 */
	public void delete(JSONObject tables) throws JSONException {
		for (Iterator<String> it = tables.keys(); it.hasNext();) {
			String table = it.next();
			JSONArray array = tables.getJSONArray(table);
			int[] ids = new int[array.length()];
			for (int i = 0; i < ids.length; i++)
				ids[i] = array.getInt(i);
			mDeletes.put(table, ids);
		}
	}

	public String[] getTableNames() {
		// Lists only tables with queued rows; a table that only had deletes is absent.
		return mInserts.keySet().toArray(new String[mInserts.size()]);
	}

	/**
	 * Inserted rows replace the rows with the same key. Sequence pages are written the same way.
	 * An interrupt rolls the whole payload back.
	 */
	public void process(boolean isSequence) throws InterruptedException, JSONException {
		SQLiteDatabase db = mDb.getWritableDatabase();
		db.beginTransaction();
		try {
			for (String table : mInserts.keySet()) {
				JSONArray rows = mInserts.get(table);
				for (int i = 0; i < rows.length(); i++) {
					// Checked before every row so that a long payload can be cancelled;
					// Thread.interrupted also clears the flag.
					if (Thread.interrupted())
						throw new InterruptedException();
					// REPLACE drops any row that clashes on the primary key or a unique key and
					// inserts the new one; a failure throws and rolls everything back.
					db.replaceOrThrow(table, null, toValues(table, rows.getJSONObject(i)));
				}
			}
			for (String table : mDeletes.keySet()) {
				int[] ids = mDeletes.get(table);
				if (mListener != null)
					ids = mListener.beforeDelete(table, ids);
				// Deletes run after inserts, so an id that is both inserted and deleted in one
				// payload ends up absent.
				for (int id : ids)
					db.delete(table, "id = ?", new String[] {String.valueOf(id)});
			}
			// Reached only when every step succeeded; otherwise endTransaction rolls the whole
			// payload back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues toValues(String table, JSONObject row) {
		ContentValues values = new ContentValues();
		for (Iterator<String> it = row.keys(); it.hasNext();) {
			String column = it.next();
			// isNull is true both for a missing key and for JSON null, so either one is stored as
			// NULL unless the listener returns a value.
			Object value = row.isNull(column) ? null : row.opt(column);
			if (mListener != null)
				value = mListener.beforeInsert(table, column, value);
			// Quoted, so that column names such as "order" stay names.
			String key = "\"" + column + "\"";
			// Integer and Long are stored as long, other Number types as double, and Boolean as
			// itself. Anything else, such as a nested object or array, is stored as its toString
			// text.
			if (value == null)
				values.putNull(key);
			else if (value instanceof Integer || value instanceof Long)
				values.put(key, ((Number) value).longValue());
			else if (value instanceof Number)
				values.put(key, ((Number) value).doubleValue());
			else if (value instanceof Boolean)
				values.put(key, (Boolean) value);
			else
				values.put(key, value.toString());
		}
		return values;
	}
}
