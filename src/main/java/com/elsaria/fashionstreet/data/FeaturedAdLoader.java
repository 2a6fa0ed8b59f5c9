/*
 * Loads every featured_ad row, with no filter or order, as a FeaturedAdEntry holding its id and
 * image.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.datatypes.WString;
import ds.framework.db.TableSelect;

public class FeaturedAdLoader extends CursorEntryListLoader
{
	@Override
	protected TableSelect createBaseQuery()
	{
		return new TableSelect("featured_ad");
	}

	@Override
	public FeaturedAdEntry getRowEntry()
	{
		// A new entry is returned on each call, so rows do not share field objects.
		return new FeaturedAdEntry();
	}

	public static class FeaturedAdEntry extends CursorEntry
	{
		public final WString image = new WString();

		@Override
		public void defineFields()
		{
			addFields(new Field("id", id), new Field("image", image));
		}
	}
}
