/*
 * Lists the names of one category's rows in a given table, ordered by name; SearchPoiScreenGroup
 * uses it for the search_yesno and search_type tables.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

import java.util.ArrayList;

/**
 * The names a search category offers from search_type or search_yesno.
 */
public class SearchOptionListLoader extends CursorEntryListLoader
{
	private final String mTable;
	private final int mCategoryId;

	/**
	 * table goes into the query as it stands and must have category_id and name columns.
	 */
	public SearchOptionListLoader(String table, int categoryId)
	{
		mTable = table;
		mCategoryId = categoryId;
	}

	@Override
	protected TableSelect createBaseQuery()
	{
		TableSelect query = new TableSelect(mTable);
		query.filter(new Condition("category_id", mCategoryId));
		query.orderBy("name");
		return query;
	}

	@Override
	public CursorEntry getRowEntry()
	{
		return new CursorTypeEntry();
	}

	public ArrayList<String> loadNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		// Each row comes from getRowEntry as a CursorTypeEntry, so the cast holds.
		for (CursorEntry entry : loadList())
			names.add(((CursorTypeEntry) entry).name.get());
		return names;
	}
}
