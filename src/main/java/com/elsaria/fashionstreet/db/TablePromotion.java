package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Its picture is set to NULL when a "<x>_promotion_<id>" image is deleted.
 */
public class TablePromotion extends Table
{
	public TablePromotion()
	{
		super("promotion", true, 
			new Column[] {
				new Column("id", 4097),
				new Column("poi_id", 1025),
				new Column("name", 2),
				new Column("date", 2),
				new Column("date_to", 2),
				new Column("description", 2),
				new Column("picture", 514)
			}
		);
	}
}
