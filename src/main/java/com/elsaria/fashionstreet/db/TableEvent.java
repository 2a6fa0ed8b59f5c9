package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Its picture is set to NULL when a "<x>_event_<id>" image is deleted.
 */
public class TableEvent extends Table
{
	public TableEvent()
	{
		super("event", true, 
			new Column[] {
				new Column("id", 4097),
				new Column("poi_id", 1025),
				new Column("name", 2),
				new Column("ical", 514),
				new Column("description", 2),
				new Column("picture", 514)
			}
		);
	}
}
