package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

/**
 * Its icon is set to NULL when a "<id>_icon_poicategoryspec" image is deleted.
 */
public class TablePoi extends Table
{
	public TablePoi()
	{
		super("poi", true, 
			new Column[] {
				new Column("id", 5121),
				new Column("name", 2),
				new Column("category", 1),
				new Column("category_type1", 1),
				new Column("category_type2", 1),
				new Column("category_type3", 1),
				new Column("subcategory", 1),
				new Column("subcategory_type1", 1),
				new Column("subcategory_type2", 1),
				new Column("subcategory_type3", 1),
				new Column("notes", 2),
				new Column("moreinfo", 2),
				new Column("rating_price", 513),
				new Column("rating_quality", 513),
				new Column("rating_crowd", 513),
				new Column("yesno", 514),
				new Column("phone", 2),
				new Column("web", 2),
				new Column("email", 2),
				new Column("address", 2),
				new Column("gps_latitude", 16),
				new Column("gps_longitude", 16),
				new Column("subscription_start", 2),
				new Column("subscription_end", 2),
				new Column("filter_events", 1),
				new Column("is_favorite", 520),
				new Column("icon", 514),
			}
		);
	}
}
