/*
 * Adds an exact name match to every PoiListLoader filter and loads the rows as PoiMapView.POI.
 * loadList(list, name) must store the name before the inherited load builds the query that reads
 * it. The distance filter of loadList(list, order) is not applied on this path.
 */
package com.elsaria.fashionstreet.data;

import com.elsaria.fashionstreet.widget.PoiMapView;

import ds.framework.data.CursorEntryList;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

/**
 * The places of one name, as map points.
 */
public class PoiMapListLoader extends PoiListLoader
{
	private String mName;

	public void loadList(CursorEntryList list, String name)
	{
		mName = name;
		loadList(list);
	}

	@Override
	protected TableSelect createBaseQuery()
	{
		TableSelect query = super.createBaseQuery();
		query.filter(Condition.sql("poi.name = ?", mName));
		return query;
	}

	@Override
	public PoiMapView.POI getRowEntry()
	{
		return new PoiMapView.POI();
	}
}
