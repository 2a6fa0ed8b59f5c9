/*
 * Subclasses supply loadList. setData fills a fresh list, keeps it only when loading succeeds,
 * wraps each place in a PoiWrapper and hands the rows to mAdapter, which builds each row with
 * defineRowTemplateForAdapter. getMapPoiList gives the map this same kept list, so the map and the
 * list show the same places.
 */
package com.elsaria.fashionstreet.screen;

import com.elsaria.fashionstreet.Defines;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PoiListLoader.CursorPoiEntry;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.Global;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.Transport;
import ds.framework.screen.FramedScreen;
import ds.framework.widget.LaizyImage;
import ds.framework.widget.TemplateListAdapter;

import java.util.ArrayList;

/**
 * The list of places that loadList() loads; a row opens the place.
 */
public abstract class AbsPoiListScreen extends AbsSubScreenWList
{
	protected String mFilteredCategory;
	protected boolean mOrderingByLocation;
	/** The image shown instead of an empty list; 0 for none. */
	protected int mEmptyBgRes;
	protected final TemplateListAdapter<PoiWrapper> mAdapter = new TemplateListAdapter<PoiWrapper>(this,
			R.layout.poi_list_row)
	{
		@Override
		protected TItem[] defineRowTemplate(PoiWrapper row, int position)
		{
			return defineRowTemplateForAdapter(row, position);
		}
	};
	/**
	 * Replaced only by a successful load and never cleared here, so it starts empty and then holds
	 * the last good result.
	 */
	private CursorEntryList mPoiList = new CursorEntryList();

	public AbsPoiListScreen(FramedScreen container, int layout, int containerFrameLayoutResId)
	{
		super(container, layout, containerFrameLayoutResId);
	}

	/**
	 * Loads the places into poiList; false when they cannot be loaded.
	 */
	protected abstract boolean loadList(CursorEntryList poiList);

	public void setEmptyBgRes(int resId)
	{
		mEmptyBgRes = resId;
	}

	/**
	 * The category (or subcategory) name the list is limited to; null for all.
	 */
	public void setCategoryFilter(String category)
	{
		mFilteredCategory = category;
	}

	@Override
	public CursorEntryList getMapPoiList()
	{
		return mPoiList;
	}

	/**
	 * When the places cannot be loaded, the list shows the ones it had.
	 */
	@Override
	public void setData()
	{
		CursorEntryList list = new CursorEntryList();
		// Loading into a new list means a false result cannot leave mPoiList half filled.
		if (loadList(list))
			mPoiList = list;
		ArrayList<PoiWrapper> rows = new ArrayList<PoiWrapper>();
		for (CursorEntry entry : mPoiList)
			rows.add(new PoiWrapper((CursorPoiEntry) entry));
		mAdapter.setItems(rows);
		super.setData();
	}

	@Override
	protected void addToTemplate()
	{
		addTemplateItem(new TItem(R.id.lv_list, mAdapter));
	}

	protected TItem[] defineRowTemplateForAdapter(PoiWrapper data, int position)
	{
		CursorPoiEntry poi = data.poi;
		// Icon choice: the place's own icon, else its first type's icon, else its category's icon.
		// When all three are empty the default category icon is used; otherwise the image is
		// fetched from Global.settings.imagesUrl plus the name, with the default as fallback.
		String icon = !poi.icon.isEmpty() ? poi.icon.get() : !poi.typeIcon.isEmpty() ? poi.typeIcon.get()
				: poi.catIcon.get();
		// The row's transport carries the PoiWrapper, not the CursorPoiEntry, under the name
		// poi_entry.
		return new TItem[] {
				icon == null || icon.length() == 0 ? new TItem(R.id.iv_icon, Defines.DEFAULT_CATEGORY_ICON, 20)
						: new TItem(R.id.iv_icon, new LaizyImage(Global.settings.imagesUrl + icon,
								Defines.DEFAULT_CATEGORY_ICON), 22),
				new TItem(R.id.tv_name, true, 4534534),
				new TItem(R.id.tv_name, poi.name),
				new TItem(R.id.tv_subcategory, true, 4534535),
				new TItem(R.id.tv_subcategory, poi.subCategory),
				new TItem(0, new Transport("poi_entry", data), 100), };
	}

	/**
	 * A row of the list: the place it opens.
	 */
	public static class PoiWrapper
	{
		public final CursorPoiEntry poi;

		public PoiWrapper(CursorPoiEntry poi)
		{
			this.poi = poi;
		}
	}
}
