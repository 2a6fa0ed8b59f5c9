package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Existing installs get this table through TheDb.onUpgrade when upgrading from below version 100.
 */
public class TableFeaturedAd extends Table
{
	public TableFeaturedAd()
	{
		super("featured_ad", true, 
			new Column[] {
				new Column("id", 4097),
				new Column("image", 2),
			}
		);
	}
}
