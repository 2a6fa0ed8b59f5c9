/*
 * Fills an Entry's value holders from the current cursor row, pairing the i-th field with column
 * i, then leaves derived values to the fill() hook.
 */
package ds.framework.data;

import android.database.Cursor;

import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;

/**
 * An entry read from a cursor row: each field takes the column at its position, then fill() runs.
 */
public class CursorEntry extends Entry {
	/**
	 * This class never adds it to the fields; a subclass lists it in defineFields when it should
	 * be read.
	 */
	public final WInteger id = new WInteger();

	/**
	 * Runs after the values of a row are read.
	 */
	public void fill() {
	}

	public void read(Cursor cursor) {
		int i = 0;
		for (Field field : getFields()) {
			if (field.value instanceof WString)
				((WString) field.value).set(cursor.getString(i));
			else if (field.value instanceof WInteger)
				((WInteger) field.value).set(cursor.getInt(i));
			else if (field.value instanceof WBoolean)
				((WBoolean) field.value).set(cursor.getInt(i) != 0);
			// Advances for every field, including one of another type that is left unset, so the
			// fields after it stay on their own columns.
			i++;
		}
	}
}
