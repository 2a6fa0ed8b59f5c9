/*
 * Declares the search_yesno table, which pairs a name with an indexed category_id and has no
 * primary key.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableSearchYesno extends Table
{
	public TableSearchYesno()
	{
		super("search_yesno", false, 
			new Column[] {
				new Column("category_id", INTEGER | INDEXED),
				new Column("name", TEXT),
			}
		);
	}
}
