/*
 * Declares the poi table, the place record that picture, promotion and event rows point to through
 * their poi_id columns. Besides the name, it has category and subcategory slots with three type
 * columns each. It also keeps contact fields, GPS coordinates as REAL, subscription dates as text,
 * and nullable ratings.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TablePoi extends Table
{
	public TablePoi()
	{
		super("poi", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY | INDEXED),
				new Column("name", TEXT),
				new Column("category", INTEGER),
				new Column("category_type1", INTEGER),
				new Column("category_type2", INTEGER),
				new Column("category_type3", INTEGER),
				new Column("subcategory", INTEGER),
				new Column("subcategory_type1", INTEGER),
				new Column("subcategory_type2", INTEGER),
				new Column("subcategory_type3", INTEGER),
				new Column("notes", TEXT),
				new Column("moreinfo", TEXT),
				new Column("rating_price", INTEGER | NULLABLE),
				new Column("rating_quality", INTEGER | NULLABLE),
				new Column("rating_crowd", INTEGER | NULLABLE),
				new Column("yesno", TEXT | NULLABLE),
				new Column("phone", TEXT),
				new Column("web", TEXT),
				new Column("email", TEXT),
				new Column("address", TEXT),
				new Column("gps_latitude", REAL),
				new Column("gps_longitude", REAL),
				new Column("subscription_start", TEXT),
				new Column("subscription_end", TEXT),
				new Column("filter_events", INTEGER),
				new Column("is_favorite", BOOLEAN | NULLABLE),
				new Column("icon", TEXT | NULLABLE),
			}
		);
	}
}
