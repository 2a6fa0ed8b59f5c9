/*
 * Holds a list of Field bindings that is built lazily. The first getFields call creates the list
 * and runs defineFields, which registers fields through addField. getColumns and CursorEntry.read
 * both walk this list, so its order is the column order.
 */
package ds.framework.data;

import java.util.ArrayList;

/**
 * A record whose values are bound to columns by fields. defineFields runs on first use, after the
 * subclass has made its values.
 */
public class Entry {
	private ArrayList<Field> mFields;

	public void defineFields() {
	}

	public void load() {
	}

	/**
	 * Works only once the list exists, that is inside defineFields or after getFields has run;
	 * before that mFields is null.
	 */
	public void addField(Field field) {
		mFields.add(field);
	}

	public void addFields(Field... fields) {
		for (Field field : fields)
			addField(field);
	}

	public ArrayList<Field> getFields() {
		if (mFields == null) {
			mFields = new ArrayList<Field>();
			defineFields();
		}
		return mFields;
	}

	/**
	 * The selected columns, in field order.
	 */
	public String[] getColumns() {
		ArrayList<Field> fields = getFields();
		String[] columns = new String[fields.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = fields.get(i).column;
		return columns;
	}

	/**
	 * A column ("alias.column" or "column") and the WString, WInteger or WBoolean it fills.
	 */
	public static class Field {
		public final String column;
		public final Object value;

		public Field(String column, Object value) {
			this.column = column;
			this.value = value;
		}
	}
}
