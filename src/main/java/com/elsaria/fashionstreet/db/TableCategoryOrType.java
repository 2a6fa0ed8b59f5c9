/*
 * Declares the category_or_type table: integer key id, required name, and four nullable text
 * columns, three of which picture deletion resets to NULL.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableCategoryOrType extends Table
{
	public TableCategoryOrType()
	{
		super("category_or_type", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("name", TEXT),
				new Column("yesnos", TEXT | NULLABLE),
				new Column("icon", TEXT | NULLABLE),
				new Column("cat_defpic", TEXT | NULLABLE),
				new Column("type_defpic", TEXT | NULLABLE),
			}
		);
	}
}
