/*
 * Declares the featured_ad table; TheDb.onUpgrade creates it when upgrading from versions below
 * 100.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TableFeaturedAd extends Table
{
	public TableFeaturedAd()
	{
		super("featured_ad", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("image", TEXT),
			}
		);
	}
}
