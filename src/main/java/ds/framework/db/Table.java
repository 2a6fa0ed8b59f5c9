/*
 * Describes a table by its name and its columns, whose types and constraints are bit flags, and
 * writes the CREATE TABLE and CREATE INDEX statements for it. Names are double-quoted in the SQL,
 * so reserved words can serve as names. Both statements use IF NOT EXISTS, so create can run again
 * on an existing database.
 */
package ds.framework.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the database. Column flags: 1 INTEGER, 2 TEXT, 8 boolean (INTEGER 0/1), 16 REAL,
 * 256 AUTOINCREMENT, 512 may be NULL, 1024 indexed, 4096 PRIMARY KEY.
 */
public class Table {
	public static final int INTEGER = 1;
	public static final int TEXT = 2;
	public static final int BOOLEAN = 8;
	public static final int REAL = 16;
	public static final int AUTOINCREMENT = 256;
	public static final int NULLABLE = 512;
	public static final int INDEXED = 1024;
	public static final int PRIMARY_KEY = 4096;

	private final String mName;
	private final boolean mSynced;
	private final Column[] mColumns;

	/**
	 * synced marks the content tables filled from the server; local tables pass false.
	 */
	public Table(String name, boolean synced, Column[] columns) {
		mName = name;
		mSynced = synced;
		mColumns = columns;
	}

	public String getName() {
		return mName;
	}

	public boolean isSynced() {
		return mSynced;
	}

	public void create(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + mName + "\" (");
		for (int i = 0; i < mColumns.length; i++)
			sb.append(i == 0 ? "" : ", ").append(columnNameAndDef(mColumns[i].name, mColumns[i].flags));
		db.execSQL(sb.append(")").toString());
		for (Column column : mColumns) {
			// One index for each flagged column, named table_column; for example, column title of
			// table events gives the index events_title.
			if ((column.flags & INDEXED) != 0)
				db.execSQL("CREATE INDEX IF NOT EXISTS \"" + mName + "_" + column.name + "\" ON \""
						+ mName + "\" (\"" + column.name + "\")");
		}
	}

	public static String columnNameAndDef(String name, int flags) {
		// REAL wins over TEXT, and everything else, including BOOLEAN and no type flag at all,
		// becomes INTEGER.
		String def = "\"" + name + "\" " + ((flags & REAL) != 0 ? "REAL" : (flags & TEXT) != 0 ? "TEXT" : "INTEGER");
		if ((flags & PRIMARY_KEY) != 0)
			def += " PRIMARY KEY";
		if ((flags & AUTOINCREMENT) != 0)
			def += " AUTOINCREMENT";
		// NOT NULL is added unless the column is the primary key or flagged nullable. Example: id
		// with 1 | 256 | 4096 = 4353 gives "id" INTEGER PRIMARY KEY AUTOINCREMENT, and name with 2
		// | 512 = 514 gives "name" TEXT.
		if ((flags & (PRIMARY_KEY | NULLABLE)) == 0)
			def += " NOT NULL";
		return def;
	}

	public static class Column {
		public final String name;
		public final int flags;

		public Column(String name, int flags) {
			this.name = name;
			this.flags = flags;
		}
	}
}
