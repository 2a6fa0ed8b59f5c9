package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Its icon, cat_defpic and type_defpic are set to NULL when the matching image is deleted.
 */
public class TableCategoryOrType extends Table
{
	public TableCategoryOrType()
	{
		// The "true" flag is shared with most tables; the search tables pass false.
		super("category_or_type", true, 
			new Column[] {
				new Column("id", 4097),
				new Column("name", 2),
				new Column("yesnos", 514),
				new Column("icon", 514),
				new Column("cat_defpic", 514),
				new Column("type_defpic", 514),
			}
		);
	}
}
