/*
 * Loads every featured ad through FeaturedAdLoader into a gallery adapter. Each row fetches one
 * image from Global.settings.imagesUrl plus the ad's image name, with the default promotion
 * picture as fallback. The screen is tracked as android/featured, cleared on leave, and passes
 * bt_more to Main.setMenu after the base fill.
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.FeaturedAdLoader;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.data.CursorEntry;
import ds.framework.widget.LaizyImage;
import ds.framework.widget.TemplateListAdapter;

/**
 * The featured offers' images, to swipe through.
 */
public class FeaturedAdsScreen extends Screen
{
	private final TemplateListAdapter<CursorEntry> mAdapter = new TemplateListAdapter<CursorEntry>(this,
			R.layout.poi_gallery_image)
	{
		@Override
		protected TItem[] defineRowTemplate(CursorEntry row, int position)
		{
			return new TItem[] {new TItem(R.id.iv_image, new LaizyImage(Global.settings.imagesUrl
					+ ((FeaturedAdLoader.FeaturedAdEntry) row).image.get(), R.drawable.default_promotion), 22)};
		}
	};

	public FeaturedAdsScreen(InterfaceScreenActivity in)
	{
		super(in, R.layout.featured_ads);
		mForcedClearOnLeave = true;
		mGAName = "android/featured";
	}

	@Override
	protected TItem[] defineTemplate()
	{
		return new TItem[] {new TItem(R.id.tv_header, true, 4534535), new TItem(R.id.gallery, mAdapter)};
	}

	@Override
	public void setData()
	{
		// Each setData makes a new FeaturedAdLoader and replaces all of the adapter's items.
		mAdapter.setItems(new FeaturedAdLoader().loadList());
	}

	@Override
	public void fill()
	{
		super.fill();
		Main.setMenu(R.id.bt_more, mIn, mRoot);
	}
}
