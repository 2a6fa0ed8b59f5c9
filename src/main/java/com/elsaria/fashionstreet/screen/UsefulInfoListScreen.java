package com.elsaria.fashionstreet.screen;

import ds.framework.data.CursorEntryList;

import java.util.HashMap;

public class UsefulInfoListScreen
{
	public static final HashMap<String, CursorEntryList> sInfos = new HashMap<String, CursorEntryList>();
}
