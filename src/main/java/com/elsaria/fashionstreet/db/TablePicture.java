/*
 * Declares the picture table; ids autoincrement, and Communication deletes rows by poi_id and pos
 * when the matching image file is removed.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TablePicture extends Table
{
	public TablePicture()
	{
		super("picture", true,
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY | AUTOINCREMENT),
				new Column("poi_id", INTEGER | INDEXED),
				new Column("main", BOOLEAN),
				new Column("pos", INTEGER),
				new Column("url", TEXT)
			}
		);
	}
}
