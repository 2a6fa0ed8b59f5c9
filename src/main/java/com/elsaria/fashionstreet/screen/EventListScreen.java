/*
 * Builds the list from EventListLoader or PromotionListLoader according to mType, loads each row's
 * drawable before handing the rows to the adapter, and flags the empty state. Any mType other than
 * "event" behaves as promotions for the loader, header, pictures and menu, while the transport
 * name is always mType plus "_entry".
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.AbsEventOrPromotionListLoader;
import com.elsaria.fashionstreet.data.AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry;
import com.elsaria.fashionstreet.data.EventListLoader;
import com.elsaria.fashionstreet.data.PromotionListLoader;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;
import ds.framework.widget.TemplateListAdapter;

/**
 * The events ("event") or promotions ("promotion") tab: the current ones by date, events under
 * their date labels; a row opens its entry.
 */
public class EventListScreen extends Screen
{
	private final String mType;
	private final WBoolean mEmpty = new WBoolean();
	private final TemplateListAdapter<CursorEntry> mAdapter = new TemplateListAdapter<CursorEntry>(this,
			R.layout.event_list_row)
	{
		@Override
		protected TItem[] defineRowTemplate(CursorEntry e, int position)
		{
			CursorEventOrPromotionEntry row = (CursorEventOrPromotionEntry) e;
			// The header flag is true on a row whose eventDate is set and differs from the row
			// above, so rows must come sorted by date. Example: dates A, A, B put headers on rows
			// 0 and 2; a null eventDate never gets one.
			String previous = position == 0 ? null : ((CursorEventOrPromotionEntry) getItem(position - 1)).eventDate;
			// Rows with a null bitmap get the type's default picture.
			return new TItem[] {
					new TItem(R.id.container_row_header,
							row.eventDate != null && !row.eventDate.equals(previous), 30),
					new TItem(R.id.tv_header, row.eventDate),
					row.bitmap != null ? new TItem(R.id.iv_image, row.bitmap, 21)
							: new TItem(R.id.iv_image, "event".equals(mType) ? R.drawable.default_event
									: R.drawable.default_promotion, 20),
					new TItem(R.id.tv_name, true, 4534535),
					new TItem(R.id.tv_name, row.name),
					new TItem(R.id.tv_date, true, 4534535),
					new TItem(R.id.tv_date, row.finalDate),
					new TItem(0, new Transport(mType + "_entry", row), 100), };
		}
	};

	public EventListScreen(InterfaceScreenActivity in, String type)
	{
		super(in, R.layout.event_list);
		mType = type;
		mForcedClearOnLeave = true;
		mGAName = "android/" + type + "/list";
	}

	@Override
	protected TItem[] defineTemplate()
	{
		return new TItem[] {
				new TItem(R.id.tv_header, true, 4534535),
				new TItem(R.id.tv_header, "event".equals(mType) ? R.string.menu_events : R.string.menu_promotions, 2),
				new TItem(R.id.lv_list, mAdapter),
				new TItem(R.id.iv_no_favorite, "event".equals(mType) ? R.drawable.no_event : R.drawable.no_promotion, 20),
				new TItem(R.id.iv_no_favorite, mEmpty, 30), };
	}

	@Override
	public void setData()
	{
		AbsEventOrPromotionListLoader loader = "event".equals(mType) ? new EventListLoader() : new PromotionListLoader();
		CursorEntryList list = loader.loadList();
		for (CursorEntry entry : list)
			((CursorEventOrPromotionEntry) entry).loadDrawable(getContext().getResources());
		mAdapter.setItems(list);
		// Drives the no-entries image for this tab.
		mEmpty.set(list.isEmpty());
	}

	@Override
	public void fill()
	{
		super.fill();
		Main.setMenu("event".equals(mType) ? R.id.bt_events : R.id.bt_promotions, mIn, mRoot);
	}
}
