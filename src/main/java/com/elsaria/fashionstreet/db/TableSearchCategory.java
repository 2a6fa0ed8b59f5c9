/*
 * Declares the search_category table; its three boolean flags mark which ratings (price, quality,
 * crowd) apply to a category.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableSearchCategory extends Table
{
	public TableSearchCategory()
	{
		super("search_category", false, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY | INDEXED),
				new Column("name", TEXT),
				new Column("has_price", BOOLEAN),
				new Column("has_quality", BOOLEAN),
				new Column("has_crowd", BOOLEAN),
			}
		);
	}
}
