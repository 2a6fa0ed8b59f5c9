/*
 * Opens the app database through the framework Db with twelve table schemas, and separately opens
 * a map tile database, tiles.db, on external storage. The constructor opens tiles.db if it exists
 * and checks it with a query on the tiles table. If the file is missing or the check fails,
 * createDb copies the bundled asset over it. getTile reads a tile image from that database and
 * falls back to the map_empty drawable. onUpgrade adds featured_ad and the useful_info order
 * column for versions below 100.
 */
package com.elsaria.fashionstreet.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import mivevel.ds.mobessence.io.Updater;

import com.elsaria.fashionstreet.R;

import ds.framework.common.Common;
import ds.framework.db.Db;
import ds.framework.db.Table;

import java.io.ByteArrayInputStream;
import java.io.File;

public class TheDb extends Db
{
	/**
	 * Raising this runs onUpgrade on databases created with a lower version; the upgrade step
	 * below keys on 100.
	 */
	final static int DB_VERSION = 100; 
	
	/**
	 * Handle to tiles.db; it stays null without external storage or when the copied asset fails
	 * its check, which makes getTile return the placeholder.
	 */
	private SQLiteDatabase sqdb;
	
	public TheDb(Context context) throws SQLiteException
	{
		super(context, "ilandguide_2_TEMPLATE_ID", DB_VERSION, new TablePoi(), new TableCategoryOrType(), new TablePicture(),
				new TablePictures(), new TablePromotion(), new TableEvent(), new TableEventDate(),
				new TableUsefulInfo(), new TableSearchCategory(), new TableSearchType(), new TableSearchYesno(),
				new TableFeaturedAd());
		
		if (Common.hasExternalStorage()) {
			File path = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName());
			if (!path.exists())
				path.mkdirs();
			File dbFile = new File(path, "tiles.db");
			
			if (!dbFile.exists())
				createDb(context, dbFile);
			else {
				sqdb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				testDb(context, dbFile);
			}
		}
	}
	
	/**
	 * Querying the tiles table catches a file that exists but cannot be read or lacks the table;
	 * any exception leads to a fresh copy from assets.
	 */
	private void testDb(Context c, File f) {
		try {
			sqdb.query("tiles", new String[] {"image"}, null, null, null, null, null).close();
		} catch (Exception e) {
			createDb(c, f);
		}
	}
	
	private void createDb(Context c, File dbFile) {
		// The handle on a file that failed its check is closed before the copy replaces it.
		if (sqdb != null)
			sqdb.close();
		sqdb = null;
		try {
			Common.copyFileFromAsset(c, c.getAssets(), "tiles.db", dbFile.getAbsolutePath());
			sqdb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			// A copy that fails the tiles query too is not copied again; sqdb stays null and getTile
			// falls back.
			sqdb.query("tiles", new String[] {"image"}, null, null, null, null, null).close();
		} catch (Exception e) {
			if (sqdb != null)
				sqdb.close();
			sqdb = null;
			System.gc();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		super.onUpgrade(db, oldVersion, newVersion);
		
		if (oldVersion < 100) {
			new TableFeaturedAd().create(db);
			// useful_info already exists on older installs, so the column is added in place using
			// the same definition as TableUsefulInfo.
			db.execSQL("ALTER TABLE useful_info ADD COLUMN " + Table.columnNameAndDef("order", Table.INTEGER | Table.NULLABLE));
			SharedPreferences.Editor editor = getContext().getSharedPreferences(Updater.PREFERENCES, Context.MODE_PRIVATE).edit();
			editor.putInt(Updater.LAST_UPDATE, 0);
			// commit writes synchronously, so the zeroed value is stored before onUpgrade returns.
			editor.commit();
		}
	}
	
	public Drawable getTile(String zoom, String lat, String lon) {
		if (sqdb != null) {
			// zoom, lat and lon are placed into the where clause as given, matched against the
			// columns zoom, row and col.
			Cursor cr = sqdb.query("tiles", new String[] {"image"}, "zoom=" + zoom + " and row=" + lat + " and col=" + lon, null, null, null, null);
			if (cr.moveToFirst()) {
				byte[] mybyte = cr.getBlob(0);
				// The blob is already held in mybyte, so the cursor can be closed before decoding.
				cr.close();
				ByteArrayInputStream imageStream = new ByteArrayInputStream(mybyte);
				return new BitmapDrawable(BitmapFactory.decodeStream(imageStream));
			}
			cr.close();
		}
		return getContext().getResources().getDrawable(R.drawable.map_empty);
	}
}
