/*
 * Declares the promotion table: poi-linked rows with a text date range and a nullable picture that
 * image deletion resets to NULL.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TablePromotion extends Table
{
	public TablePromotion()
	{
		super("promotion", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("poi_id", INTEGER | INDEXED),
				new Column("name", TEXT),
				new Column("date", TEXT),
				new Column("date_to", TEXT),
				new Column("description", TEXT),
				new Column("picture", TEXT | NULLABLE)
			}
		);
	}
}
