/*
 * Declares the event_date table, which holds date and time ranges as text for an event found
 * through the indexed event_id column.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableEventDate extends Table
{
	public TableEventDate()
	{
		super("event_date", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("event_id", INTEGER | INDEXED),
				new Column("date", TEXT),
				new Column("date_to", TEXT),
				new Column("time", TEXT),
				new Column("time_to", TEXT)
			}
		);
	}
}
