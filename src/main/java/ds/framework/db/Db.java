/*
 * Opens one SQLite database through SQLiteOpenHelper and builds it from the Table list passed in;
 * on creation each table creates itself together with its indexes. The helper methods all go
 * through getWritableDatabase, which opens or creates the file on first use and runs onCreate or
 * onUpgrade at that point.
 */
package ds.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, made of the tables it is given.
 */
public class Db extends SQLiteOpenHelper {
	private final Context mContext;
	private final Table[] mTables;

	public Db(Context context, String name, int version, Table... tables) {
		super(context, name, null, version);
		mContext = context;
		mTables = tables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : mTables)
			table.create(db);
	}

	/**
	 * Adds the tables that the old version did not have.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// create uses IF NOT EXISTS, so tables that already exist keep their columns and only
		// missing tables and indexes are made.
		onCreate(db);
	}

	public Context getContext() {
		return mContext;
	}

	public Table[] getTables() {
		return mTables;
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor rawQuery(String sql) {
		return rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getWritableDatabase().rawQuery(sql, args);
	}

	public long insert(String table, ContentValues values) {
		// Throws SQLException when the row cannot be inserted, instead of returning -1.
		return getWritableDatabase().insertOrThrow(table, null, values);
	}

	/**
	 * Deletes every row of the table, then compacts the file when vacuum is set.
	 */
	public void truncate(String table, boolean vacuum) {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row.
		db.delete(table, null, null);
		if (vacuum)
			db.execSQL("VACUUM");
	}
}
