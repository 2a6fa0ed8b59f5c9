package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * TheDb.onUpgrade adds "order" as INTEGER | NULLABLE, so keep both definitions identical.
 */
public class TableUsefulInfo extends Table
{
	public TableUsefulInfo()
	{
		super("useful_info", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("directory", TEXT),
				new Column("title", TEXT),
				new Column("content", TEXT),
				new Column("picture", TEXT | NULLABLE),
				new Column("order", INTEGER | NULLABLE)
			}
		);
	}
}
