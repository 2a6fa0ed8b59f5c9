/*
 * Lists the useful info articles, with a header row over each directory. setData() loads the
 * useful_info table sorted by directory and then by order. It fills the shared sInfos map and the
 * list adapter in one pass. The adapter compares each row with the row before it to decide where a
 * header goes, so it depends on that sort. Tapping a row transports the whole entry to
 * "usefulinfo_entry".
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WString;
import ds.framework.db.TableSelect;
import ds.framework.widget.TemplateListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The useful info tab: the articles under their directories, in their order; an article opens
 * its entry.
 */
public class UsefulInfoListScreen extends Screen
{
	/** The loaded articles by directory. */
	public static final LinkedHashMap<String, CursorEntryList> sInfos = new LinkedHashMap<String, CursorEntryList>();

	/**
	 * Rows share one layout; only the header part is switched on or off.
	 */
	private final TemplateListAdapter<InfoEntry> mAdapter = new TemplateListAdapter<InfoEntry>(this,
			R.layout.usefulinfo_list_row)
	{
		@Override
		protected TItem[] defineRowTemplate(InfoEntry row, int position)
		{
			// A header shows on the first row and wherever the directory differs from the row
			// above. For directories A, A, B the headers fall on rows 0 and 2.
			return new TItem[] {
					new TItem(R.id.container_row_header,
							position == 0 || !row.directory.equals(getItem(position - 1).directory.get()), 30),
					new TItem(R.id.tv_header, row.directory),
					new TItem(R.id.tv_name, true, 4534535),
					new TItem(R.id.tv_name, row.title),
					new TItem(0, new Transport("usefulinfo_entry", row), 100), };
		}
	};

	public UsefulInfoListScreen(InterfaceScreenActivity in)
	{
		super(in, R.layout.usefulinfo_list);
		mForcedClearOnLeave = true;
		mGAName = "android/usefulinfo/list";
	}

	@Override
	protected TItem[] defineTemplate()
	{
		return new TItem[] {new TItem(R.id.tv_header, true, 4534535), new TItem(R.id.lv_list, mAdapter)};
	}

	@Override
	public void setData()
	{
		// sInfos is static and rebuilt on every load, so it holds only the latest result. Its
		// LinkedHashMap keeps the directories in the order the query sorted them.
		sInfos.clear();
		ArrayList<InfoEntry> rows = new ArrayList<InfoEntry>();
		for (CursorEntry e : new CursorEntryListLoader()
		{
			@Override
			protected TableSelect createBaseQuery()
			{
				TableSelect query = new TableSelect("useful_info");
				query.orderBy("directory");
				// Quoted because order is an SQL keyword; the column then sorts the articles
				// within each directory.
				query.orderBy("\"order\"");
				return query;
			}

			@Override
			public CursorEntry getRowEntry()
			{
				// Every loaded row is an InfoEntry, which makes the cast in the loop hold.
				return new InfoEntry();
			}
		}.loadList())
		{
			InfoEntry info = (InfoEntry) e;
			// The first article of a directory creates its list, and later ones append to it.
			if (!sInfos.containsKey(info.directory.get()))
				sInfos.put(info.directory.get(), new CursorEntryList());
			sInfos.get(info.directory.get()).add(info);
			rows.add(info);
		}
		mAdapter.setItems(rows);
	}

	@Override
	public void fill()
	{
		super.fill();
		Main.setMenu(R.id.bt_info, mIn, mRoot);
	}

	public static class InfoEntry extends CursorEntry
	{
		public final WString directory = new WString();
		public final WString title = new WString();
		public final WString content = new WString();
		public final WString picture = new WString();

		@Override
		public void defineFields()
		{
			// Maps table columns to fields by name; "id" fills the id inherited from CursorEntry.
			addFields(new Field("id", id), new Field("directory", directory), new Field("title", title),
					new Field("content", content), new Field("picture", picture));
		}
	}
}
