/*
 * Lists every row of the picture table, with no filter or order, as a PictureBoardEntry holding an
 * id and a url.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.datatypes.WString;
import ds.framework.db.TableSelect;

public class PictureBoardLoader extends CursorEntryListLoader
{
	@Override
	protected TableSelect createBaseQuery()
	{
		return new TableSelect("picture");
	}

	@Override
	public PictureBoardEntry getRowEntry()
	{
		return new PictureBoardEntry();
	}

	public static class PictureBoardEntry extends CursorEntry
	{
		public final WString url = new WString();

		@Override
		public void defineFields()
		{
			// The inherited id field receives poi_id, so it identifies the owning poi rather than
			// the picture.
			addFields(new Field("poi_id", id), new Field("url", url));
		}
	}
}
