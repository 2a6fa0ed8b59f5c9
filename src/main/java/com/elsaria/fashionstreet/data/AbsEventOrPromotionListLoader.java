/*
 * Builds the shared query for event and promotion lists and prunes expired entries. Subclasses set
 * mType to the table name. createBaseQuery then selects from that table, joins poi and its
 * category, keeps rows the poi allows, applies the category filter and sorts by date. After the
 * rows are loaded, loadList drops every entry whose date holds the REMOVE marker, which
 * CursorEventEntry.fill writes for expired events. CursorEventOrPromotionEntry holds the shared
 * columns and an optional downloaded picture.
 */
package com.elsaria.fashionstreet.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import ds.framework.Global;
import ds.framework.common.IDate;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.db.Condition;
import ds.framework.db.ConditionTree;
import ds.framework.db.TableSelect;
import ds.framework.io.ImageLoader;

public abstract class AbsEventOrPromotionListLoader extends
		AbsBaseFilteredListLoader
{
	/**
	 * Serves as both table name and alias, and must be set before createBaseQuery runs, since the
	 * first join condition and the date column derive from it.
	 */
	protected String mType;

	@Override
	public TableSelect createBaseQuery()
	{
		TableSelect query = new TableSelect(mType, mType);
		query.join("poi", "poi", "LEFT", new Condition(mType + ".poi_id",
				"poi.id"));
		query.join("category_or_type", "cat", "LEFT", new Condition(
				"poi.category", "cat.id"));
		// Events keep their dates in the joined event_date table and promotions in their own date
		// column, and the chosen column is also the sort key.
		String sColumn = ("event".equals(mType) ? "event_date.date"
				: "promotion.date");

		// One branch needs filter_events 1 with the date between subscription_start and
		// subscription_end. The other tests filter_events 0. Both are combined with OR, the same
		// mode addFilterTo uses for category or subcategory.
		ConditionTree tree = new ConditionTree();
		tree.addCondition(
				ConditionTree.OR,
				new ConditionTree(ConditionTree.AND, new Condition(
						"poi.filter_events", 1), new Condition(
						"poi.subscription_start", "<=", sColumn),
						new Condition("poi.subscription_end", ">=", sColumn)));
		tree.addCondition(ConditionTree.OR,
				new Condition("poi.filter_events", 0));
		query.filter(tree);

		// The category join is added after the visibility tree, and distinct is set here as well
		// because the poi and category joins can repeat a row.
		addFilterTo(query);
		query.distinct(true);
		query.orderBy(sColumn);

		return query;
	}

	@Override
	public void loadList(CursorEntryList list)
	{
		super.loadList(list);

		// A lejártként megjelölt bejegyzések eltávolítása
		CursorEntryList removelist = new CursorEntryList();
		for (CursorEntry entry : list)
		{
			String s = ((CursorEventOrPromotionEntry) entry).date.get();
			if ("REMOVE".equals(s))
			{
				removelist.add(entry);
			}
		}
		// Removal runs in a second pass so the list is not changed while it is being iterated.
		for (CursorEntry entry : removelist)
		{
			list.remove(entry);
		}
	}

	public static abstract class CursorEventOrPromotionEntry extends
			CursorEntry
	{
		public final WInteger poiId = new WInteger();
		public final WString name = new WString();
		public final WString category = new WString();
		public final WString poiName = new WString();
		public final WString dateTo = new WString();
		public final WString date = new WString();
		public final IDate iDate = new IDate();
		public final IDate iDateTo = new IDate();
		public final WString finalDate = new WString();
		public final WString finalDateTo = new WString();
		public final WString picture = new WString();
		public final WString description = new WString();

		protected String mType;
		public BitmapDrawable bitmap;
		public String eventDate;

		/**
		 * Fetches the picture from the configured image base URL on the calling thread. An empty
		 * picture name, a null image or any exception leaves bitmap null.
		 */
		public void loadDrawable(Resources resources)
		{
			try
			{
				Bitmap image = null;
				if (!picture.isEmpty())
				{
					image = ImageLoader.getImage(Global.settings.imagesUrl
							+ picture.get());
				}
				if (image != null)
				{
					bitmap = new BitmapDrawable(resources, image);
				}
				else
				{
					bitmap = null;
				}
			}
			catch (Exception e)
			{
				bitmap = null;
			}
		}

		/**
		 * Left empty, so a row entry does no loading of its own.
		 */
		@Override
		public void load()
		{

		}
	}
}
