/*
 * Loads every row of the pictures table, reading the name column into url along with the uploaded
 * flag.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WString;
import ds.framework.db.TableSelect;

public class PictureListLoader extends CursorEntryListLoader
{
	@Override
	public TableSelect createBaseQuery()
	{
		return new TableSelect("pictures");
	}

	@Override
	public CursorPictureEntry getRowEntry()
	{
		return new CursorPictureEntry();
	}

	/**
	 * This is a non-static inner class, so each entry needs an enclosing loader instance, which
	 * getRowEntry supplies.
	 */
	public class CursorPictureEntry extends CursorEntry
	{
		public final WString url = new WString();
		public final WBoolean uploaded = new WBoolean();

		@Override
		public void defineFields()
		{
			addFields(new Field("name", url), new Field("uploaded", uploaded));
		}
	}
}
