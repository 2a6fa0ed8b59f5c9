/*
 * Declares the event table, whose rows belong to a poi through the indexed poi_id; picture is
 * nullable because picture deletion clears it.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableEvent extends Table
{
	public TableEvent()
	{
		super("event", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("poi_id", INTEGER | INDEXED),
				new Column("name", TEXT),
				new Column("ical", TEXT | NULLABLE),
				new Column("description", TEXT),
				new Column("picture", TEXT | NULLABLE)
			}
		);
	}
}
