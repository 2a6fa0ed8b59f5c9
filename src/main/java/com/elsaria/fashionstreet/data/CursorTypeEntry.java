/*
 * Holds a cursor row that maps only the name column into a string.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntry;
import ds.framework.datatypes.WString;

class CursorTypeEntry extends CursorEntry
{
	final WString name = new WString();

	public void defineFields()
	{
		addFields(new Field("name", name));
	}
}
