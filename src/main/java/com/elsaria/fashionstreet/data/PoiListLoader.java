/*
 * Builds the places query from the filter fields and, in loadList(list, order), measures each
 * row's distance from the current location, drops rows beyond the distance filter and can sort by
 * distance. The setters must run before loading, because createBaseQuery reads the fields when it
 * builds the query. Rating, yes/no, type and favorite filters go into the SQL. The distance filter
 * needs the device location, so it is applied in Java after the rows come back.
 */
package com.elsaria.fashionstreet.data;

import android.location.Location;

import ds.framework.Global;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.WString;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Places with their category and type, filtered by the search values. Numeric filters are off at
 * -1, the type is off when empty.
 */
public class PoiListLoader extends AbsBaseFilteredListLoader
{
	/**
	 * Orders for loadList(list, order); any other value keeps the name order of the query.
	 */
	public static final int ORDER_BY_DISTANCE = 1;
	public static final int ORDER_BY_NAME = 2;

	/**
	 * Rating filter modes: at most (LESS) or at least (MORE) the value; any other mode matches the
	 * value itself.
	 */
	public static final int LESS = 1;
	public static final int MORE = 2;

	/**
	 * loadList tests this with > 0, so 0 turns the filter off just as -1 does.
	 */
	private int mDistance = -1;
	private int mQuality = -1;
	private int mQualityVer = -1;
	private int mPrice = -1;
	private int mPriceVer = -1;
	private int mCrowd = -1;
	private int mCrowdVer = -1;
	private ArrayList<OptionYesno> mYesnos;
	private String mType = "";
	private boolean mOnFavorites;

	/**
	 * km from the current location, -1 for any.
	 */
	public void setDistanceFilter(int km)
	{
		mDistance = km;
	}

	public void setQualityFilter(int value, int ver)
	{
		mQuality = value;
		mQualityVer = ver;
	}

	public void setPriceFilter(int value, int ver)
	{
		mPrice = value;
		mPriceVer = ver;
	}

	public void setCrowdFilter(int value, int ver)
	{
		mCrowd = value;
		mCrowdVer = ver;
	}

	public void setYesnos(ArrayList<OptionYesno> yesnos)
	{
		mYesnos = yesnos;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public void setOnFavorites()
	{
		mOnFavorites = true;
	}

	@Override
	protected TableSelect createBaseQuery()
	{
		TableSelect query = new TableSelect("poi", "poi");
		// The same table is joined twice, under the aliases category and type; the LEFT joins keep
		// places whose category or first type is missing, with null names and icons.
		query.join("category_or_type", "category", "LEFT", new Condition("category.id", "poi.category"));
		query.join("category_or_type", "type", "LEFT", new Condition("type.id", "poi.category_type1"));
		addRatingFilter(query, "poi.rating_quality", mQuality, mQualityVer);
		addRatingFilter(query, "poi.rating_price", mPrice, mPriceVer);
		addRatingFilter(query, "poi.rating_crowd", mCrowd, mCrowdVer);
		// Example: a yesno of 'Parking, Wifi' becomes ', Parking, Wifi, ', which LIKE '%, Wifi, %'
		// matches and '%, Wi, %' does not. A null yesno becomes ', , ', so a with-option never
		// matches it and a without-option always does.
		if (mYesnos != null)
		{
			// yesno is a ", "-separated list; both ends are padded so whole names match.
			for (OptionYesno option : mYesnos)
				query.filter(Condition.sql("(', ' || COALESCE(poi.yesno, '') || ', ') " + (option.with ? "" : "NOT ")
						+ "LIKE ?", "%, " + option.name + ", %"));
		}
		// Matches when any of the six type columns points at a category_or_type row with this
		// name, not only the joined first type.
		if (mType != null && mType.length() > 0)
			query.filter(Condition.sql("EXISTS (SELECT 1 FROM category_or_type t WHERE t.name = ? AND t.id IN "
					+ "(poi.category_type1, poi.category_type2, poi.category_type3, poi.subcategory_type1, "
					+ "poi.subcategory_type2, poi.subcategory_type3))", mType));
		if (mOnFavorites)
			query.filter(new Condition("poi.is_favorite", 1));
		addFilterTo(query);
		// Distance order keeps this name order among equal distances, because Collections.sort is
		// stable.
		query.orderBy("poi.name");
		return query;
	}

	private static void addRatingFilter(TableSelect query, String column, int value, int ver)
	{
		// Example: value 2 with LESS gives poi.rating_quality <= 2, with MORE >= 2, and with -1 or
		// any other mode = 2; value -1 adds nothing whatever the mode.
		if (value != -1)
			query.filter(new Condition(column, ver == LESS ? "<=" : ver == MORE ? ">=" : "=", String.valueOf(value)));
	}

	@Override
	public CursorPoiEntry getRowEntry()
	{
		return new CursorPoiEntry();
	}

	/**
	 * Loads the places ordered by distance (ORDER_BY_DISTANCE) or by name (ORDER_BY_NAME). Returns
	 * false, leaving list as it was, when the order or the distance filter needs the location and
	 * it is not known.
	 */
	public boolean loadList(CursorEntryList list, int order)
	{
		// A null Global.locationChecker counts as an unknown location.
		final Location here = Global.locationChecker == null ? null : Global.locationChecker.getLocation();
		// The check comes before loadList(list), so nothing is queried when the result could not
		// be used.
		if (here == null && (order == ORDER_BY_DISTANCE || mDistance > 0))
			return false;

		loadList(list);
		if (here == null)
			return true;

		float[] result = new float[1];
		// Iterates over a copy because rows are removed from list inside the loop.
		for (CursorEntry e : new ArrayList<CursorEntry>(list))
		{
			CursorPoiEntry poi = (CursorPoiEntry) e;
			// Rows without coordinates get Float.MAX_VALUE, so any distance filter drops them and
			// distance order puts them last.
			poi.distance = Float.MAX_VALUE;
			if (!poi.latitude.isEmpty() && !poi.longitude.isEmpty())
			{
				Location.distanceBetween(here.getLatitude(), here.getLongitude(),
						Double.parseDouble(poi.latitude.get()), Double.parseDouble(poi.longitude.get()), result);
				poi.distance = result[0];
			}
			// Converts km to metres: a 5 km filter drops rows further than 5000 m.
			if (mDistance > 0 && poi.distance > mDistance * 1000f)
				list.remove(poi);
		}
		if (order == ORDER_BY_DISTANCE)
		{
			Collections.sort(list, new Comparator<CursorEntry>()
			{
				@Override
				public int compare(CursorEntry a, CursorEntry b)
				{
					return Float.compare(((CursorPoiEntry) a).distance, ((CursorPoiEntry) b).distance);
				}
			});
		}
		return true;
	}

	public static class CursorPoiEntry extends CursorEntry
	{
		public final WString name = new WString();
		public final WString category = new WString();
		public final WString subCategory = new WString();
		public final WString catIcon = new WString();
		public final WString typeIcon = new WString();
		public final WString icon = new WString();
		public final WString latitude = new WString();
		public final WString longitude = new WString();

		/**
		 * Metres from the location the list was loaded at.
		 */
		public float distance;

		@Override
		public void defineFields()
		{
			// The column names rely on the poi, category and type aliases of createBaseQuery.
			addFields(new Field("poi.id", id), new Field("poi.name", name), new Field("category.name", category),
					new Field("type.name", subCategory), new Field("category.icon", catIcon),
					new Field("type.icon", typeIcon), new Field("poi.icon", icon),
					new Field("poi.gps_latitude", latitude), new Field("poi.gps_longitude", longitude));
		}
	}

	/**
	 * A yes/no option of the search: places with it (with) or without it.
	 */
	public static class OptionYesno
	{
		public final String name;
		public boolean with;

		public OptionYesno(String name, boolean with)
		{
			this.name = name;
			this.with = with;
		}
	}
}
