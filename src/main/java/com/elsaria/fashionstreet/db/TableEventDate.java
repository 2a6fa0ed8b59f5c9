package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Rows are tied to an event only through event_id.
 */
public class TableEventDate extends Table
{
	public TableEventDate()
	{
		super("event_date", true, 
			new Column[] {
				new Column("id", 4097),
				new Column("event_id", 1025),
				new Column("date", 2),
				new Column("date_to", 2),
				new Column("time", 2),
				new Column("time_to", 2)
			}
		);
	}
}
