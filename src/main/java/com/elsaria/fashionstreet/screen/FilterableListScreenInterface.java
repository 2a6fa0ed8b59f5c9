/*
 * Lets a container reach a list screen's places; AbsPoiListScreen returns its last loaded list.
 */
package com.elsaria.fashionstreet.screen;

import ds.framework.data.CursorEntryList;

/**
 * A list screen whose places the map shows.
 */
public interface FilterableListScreenInterface
{
	CursorEntryList getMapPoiList();
}
