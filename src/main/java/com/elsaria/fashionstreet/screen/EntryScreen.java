/*
 * Turns the transported row into display values. Event and promotion rows are reloaded in full by
 * id before their fields are copied, while a useful info entry is copied as it is. defineTemplate
 * then shows the copied values and falls back to a default picture for each type.
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry;
import com.elsaria.fashionstreet.data.EventEntry;
import com.elsaria.fashionstreet.data.EventListLoader;
import com.elsaria.fashionstreet.data.PromotionEntry;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.WString;
import ds.framework.widget.LaizyImage;

/**
 * An event, promotion or useful info article: its title, place or directory, dates, picture and
 * text. It takes the list row it is opened with and loads the whole entry.
 */
public class EntryScreen extends Screen
{
	private final WString mTitle = new WString();
	private final WString mSubtitle = new WString();
	private final WString mDate = new WString();
	private final WString mContent = new WString();
	private String mPicture;
	/**
	 * 0 for useful info, whose image flag is then false when it has no picture.
	 */
	private int mDefaultPicture;

	public EntryScreen(InterfaceScreenActivity in)
	{
		super(in, R.layout.usefulinfo_entry);
		mForcedClearOnLeave = true;
	}

	@Override
	public boolean onTransport(String from, Object data)
	{
		// Going back keeps the values already shown.
		if (!isGoingBack() && data != null)
		{
			CursorEventOrPromotionEntry entry = null;
			// The event test comes first, so only other CursorEventOrPromotionEntry rows are
			// treated as promotions; events carry dateId as well as id into the loaded entry.
			if (data instanceof EventListLoader.CursorEventEntry)
			{
				EventEntry event = new EventEntry();
				event.id.copy(((EventListLoader.CursorEventEntry) data).id);
				event.dateId.copy(((EventListLoader.CursorEventEntry) data).dateId);
				entry = event;
				mDefaultPicture = R.drawable.default_event;
				mGAName = "android/event/entry";
			}
			else if (data instanceof CursorEventOrPromotionEntry)
			{
				entry = new PromotionEntry();
				entry.id.copy(((CursorEventOrPromotionEntry) data).id);
				mDefaultPicture = R.drawable.default_promotion;
				mGAName = "android/promotion/entry";
			}
			if (entry != null)
			{
				entry.load();
				set(entry.name, entry.poiName, entry.finalDate, entry.picture, entry.description);
			}
			else
			{
				// Any other non-null data is taken as an InfoEntry, and it gets an empty date.
				UsefulInfoListScreen.InfoEntry info = (UsefulInfoListScreen.InfoEntry) data;
				set(info.title, info.directory, new WString(), info.picture, info.content);
				mDefaultPicture = 0;
				mGAName = "android/usefulinfo/entry";
			}
		}
		return super.onTransport(from, data);
	}

	private void set(WString title, WString subtitle, WString date, WString picture, WString content)
	{
		mTitle.copy(title);
		mSubtitle.copy(subtitle);
		mDate.copy(date);
		mContent.copy(content);
		mPicture = picture.get();
	}

	@Override
	protected TItem[] defineTemplate()
	{
		// The image item's flag is false only when there is neither a picture nor a default, as
		// for useful info without a picture.
		boolean noPicture = mPicture == null || mPicture.length() == 0;
		return new TItem[] {
				new TItem(R.id.tv_title, true, 4534534),
				new TItem(R.id.tv_title, mTitle),
				new TItem(R.id.tv_subtitle, mSubtitle),
				new TItem(R.id.tv_date, mDate),
				new TItem(R.id.tv_date, !mDate.isEmpty(), 30),
				noPicture ? new TItem(R.id.iv_image, mDefaultPicture, 20)
						: new TItem(R.id.iv_image, new LaizyImage(Global.settings.imagesUrl + mPicture, mDefaultPicture), 22),
				new TItem(R.id.iv_image, !noPicture || mDefaultPicture != 0, 30),
				new TItem(R.id.tv_content, mContent), };
	}
}
