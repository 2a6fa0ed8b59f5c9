package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * TheDb.onUpgrade adds "order" with code 513, so keep both definitions identical.
 */
public class TableUsefulInfo extends Table
{
	public TableUsefulInfo()
	{
		super("useful_info", true, 
			new Column[] {
				new Column("id", 4097),
				new Column("directory", 2),
				new Column("title", 2),
				new Column("content", 2),
				new Column("picture", 514),
				new Column("order", 513)
			}
		);
	}
}
