/*
 * Shows the about layout with its styled header and texts, tracked as android/about and cleared on
 * leave, then passes bt_more to Main.setMenu after the base fill.
 */
package com.elsaria.fashionstreet.screen;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.app.InterfaceScreenActivity;

/**
 * What the guide is.
 */
public class AboutScreen extends Screen
{
	public AboutScreen(InterfaceScreenActivity in)
	{
		super(in, R.layout.about);
		mForcedClearOnLeave = true;
		mGAName = "android/about";
	}

	@Override
	protected TItem[] defineTemplate()
	{
		return new TItem[] {new TItem(R.id.tv_header, true, 4534535), new TItem(R.id.tv_about_top, true, 4534534),
				new TItem(R.id.tv_about, true, 4534535)};
	}

	@Override
	public void fill()
	{
		super.fill();
		// Passes the same bt_more id that FeaturedAdsScreen uses.
		Main.setMenu(R.id.bt_more, mIn, mRoot);
	}
}
