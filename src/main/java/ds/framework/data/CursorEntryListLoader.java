/*
 * Runs the subclass's query once and turns every row, in row order, into its own entry that is
 * read and then filled.
 */
package ds.framework.data;

import android.database.Cursor;

import ds.framework.db.TableSelect;

/**
 * Loads the rows of createBaseQuery(), each into a new getRowEntry().
 */
public abstract class CursorEntryListLoader {

	protected abstract TableSelect createBaseQuery();

	public abstract CursorEntry getRowEntry();

	public CursorEntryList loadList() {
		CursorEntryList list = new CursorEntryList();
		loadList(list);
		return list;
	}

	/**
	 * Replaces the content of list with the rows.
	 */
	public void loadList(CursorEntryList list) {
		list.clear();
		TableSelect query = createBaseQuery();
		// A throwaway entry supplies the column list, so its field order sets the SELECT order
		// that read() depends on.
		query.select(getRowEntry().getColumns());
		Cursor cursor = query.select();
		try {
			while (cursor.moveToNext()) {
				// getRowEntry must return a new object on every call, because the list keeps each
				// row's entry.
				CursorEntry entry = getRowEntry();
				entry.read(cursor);
				entry.fill();
				list.add(entry);
			}
		} finally {
			// The cursor is closed even when read or fill throws; the list then holds the rows
			// read so far.
			cursor.close();
		}
	}
}
