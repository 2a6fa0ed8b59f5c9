package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Rows are deleted by poi_id and pos when a "<poi>_poi_<pos>" image is removed.
 */
public class TablePicture extends Table
{
	public TablePicture()
	{
		super("picture", true,
			new Column[] {
				new Column("id", 4353),
				new Column("poi_id", 1025),
				new Column("main", 8),
				new Column("pos", 1),
				new Column("url", 2)
			}
		);
	}
}
