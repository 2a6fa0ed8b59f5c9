/*
 * prepare stores the target entry and builds a fresh base query; load then selects the target's
 * columns and reads the first row into it. loadById and load use that stored state, so loadEntry
 * or loadFirst must run before them.
 */
package ds.framework.data;

import android.database.Cursor;

import ds.framework.db.TableSelect;

/**
 * Loads one entry from the first row of its query. Subclasses are inner classes of their entries,
 * so this class declares no member that an entry has.
 */
public abstract class CursorEntryLoader {
	protected TableSelect mQuery;
	private CursorEntry mTarget;

	protected abstract TableSelect createBaseQuery();

	/**
	 * Loads the row whose id is the entry's id.
	 */
	public void loadEntry(CursorEntry entry) {
		prepare(entry);
		loadById(entry.id.get());
	}

	public void loadFirst(CursorEntry entry) {
		prepare(entry);
		load();
	}

	public void loadById(int id) {
		// Filters add up on the same query until the next loadEntry or loadFirst builds a new one.
		mQuery.filterById(id);
		load();
	}

	public void load() {
		mQuery.select(mTarget.getColumns());
		Cursor cursor = mQuery.select();
		try {
			// With no row, the target keeps its values and fill() is not called.
			if (cursor.moveToFirst()) {
				mTarget.read(cursor);
				mTarget.fill();
			}
		} finally {
			cursor.close();
		}
	}

	private void prepare(CursorEntry entry) {
		mTarget = entry;
		mQuery = createBaseQuery();
	}
}
