/*
 * Adds an optional category-name filter to list queries. setCategoryFilter stores the name, and
 * subclasses call addFilterTo while building their query to join category_or_type on either the
 * category or the subcategory column.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntryListLoader;
import ds.framework.db.Condition;
import ds.framework.db.ConditionTree;
import ds.framework.db.TableSelect;

public abstract class AbsBaseFilteredListLoader extends CursorEntryListLoader
{
	private String mCategoryFilter;

	public void setCategoryFilter(String categoryName)
	{
		mCategoryFilter = categoryName;
	}

	protected void addFilterTo(TableSelect query)
	{
		// With no filter set, the query is left unchanged.
		if (mCategoryFilter != null)
		{
			// Distinct collapses repeats when more than one category_or_type row matches a poi.
			query.distinct(true);
			query.join("category_or_type", "catfilter", "LEFT",
					new ConditionTree(ConditionTree.OR, new Condition(
							"catfilter.id", "poi.category"), new Condition(
							"catfilter.id", "poi.subcategory")));
			query.filter(new Condition("catfilter.name", "'"
					+ mCategoryFilter.replace("'", "''") + "'"));
		}
	}
}
