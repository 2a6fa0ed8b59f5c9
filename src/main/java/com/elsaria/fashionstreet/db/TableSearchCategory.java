package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Unlike the content tables, this one is registered with false.
 */
public class TableSearchCategory extends Table
{
	public TableSearchCategory()
	{
		super("search_category", false, 
			new Column[] {
				new Column("id", 5121),
				new Column("name", 2),
				new Column("has_price", 8),
				new Column("has_quality", 8),
				new Column("has_crowd", 8),
			}
		);
	}
}
