/*
 * Declares the pictures table of image names; Communication reads name before deleting rows so it
 * can drop the cached image too.
 */
package com.elsaria.fashionstreet.db;

import ds.framework.db.Table;

public class TablePictures extends Table
{
	public TablePictures()
	{
		super("pictures", true, 
			new Column[] {
				new Column("id", INTEGER | PRIMARY_KEY),
				new Column("name", TEXT),
				new Column("uploaded", BOOLEAN | NULLABLE),
			}
		);
	}
}
