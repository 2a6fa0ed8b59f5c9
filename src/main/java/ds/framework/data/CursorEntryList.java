/*
 * List type that holds the entries a CursorEntryListLoader produces.
 */
package ds.framework.data;

import java.util.ArrayList;

public class CursorEntryList extends ArrayList<CursorEntry> {
	private static final long serialVersionUID = 1L;
}
