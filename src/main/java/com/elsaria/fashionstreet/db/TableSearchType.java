/*
 * Declares the search_type table: names listed per search category through an indexed category_id,
 * with no id column.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableSearchType extends Table
{
	public TableSearchType()
	{
		super("search_type", false, 
			new Column[] {
				new Column("category_id", INTEGER | INDEXED),
				new Column("name", TEXT),
			}
		);
	}
}
