/*
 * Holds one search_category row: a name and three has_* flags. load uses the name already set on
 * this entry as a LIKE pattern, with single quotes doubled, and fills the entry from the first
 * match.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryLoader;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WString;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

public class CategoryEntry extends CursorEntry
{
	public final WString name = new WString();
	public final WString origName = new WString();
	public final WBoolean hasPrice = new WBoolean();
	public final WBoolean hasQuality = new WBoolean();
	public final WBoolean hasCrowd = new WBoolean();

	@Override
	public void defineFields()
	{
		addFields(new Field("id", id), new Field("name", name), new Field(
				"has_price", hasPrice), new Field("has_quality", hasQuality),
				new Field("has_crowd", hasCrowd));
	}

	@Override
	public void load()
	{
		new CategoryEntryLoader().loadFirst(this);
	}

	/**
	 * Because the name goes into LIKE, any % or _ in it acts as a wildcard, and the name must be
	 * set before load is called.
	 */
	class CategoryEntryLoader extends CursorEntryLoader
	{
		@Override
		protected TableSelect createBaseQuery()
		{
			TableSelect query = new TableSelect("search_category");
			String filterName = name.get();
			query.filter(new Condition("name", "LIKE", "'"
					+ (filterName == null ? null : filterName.replace("'", "''"))
					+ "'"));
			return query;
		}
	}
}
