/*
 * A menu screen whose entries open other screens or outside apps. Most entries send a Transport
 * naming a target screen. The Facebook and more-apps entries open a browser, and feedback starts
 * an email to the support address. The featured-offers entry is bound to mHasFeatured, which
 * setData sets from whether FeaturedAdLoader lists any ads.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.FeaturedAdLoader;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.common.Common;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;

public class MoreScreen extends Screen {
	/**
	 * True only while at least one featured ad is listed; bound to R.id.more_featured_offers.
	 */
	private WBoolean mHasFeatured = new WBoolean();
	
	public MoreScreen(InterfaceScreenActivity in) {
		super(in, R.layout.more);
		
		mForcedClearOnLeave = true;
		mGAName = "android/more";
	}

	@Override
	protected Template.TItem[] defineTemplate() {
		// Unlike the other More screens, this one sets the menu bar while the template is defined
		// rather than in fill.
		Main.setMenu(R.id.bt_more, mIn, mRoot);
		return new Template.TItem[] {
				new Template.TItem(R.id.tv_header, true, 4534535),
				new Template.TItem(R.id.title_favorites, true, 4534535),
				new Template.TItem(R.id.title_notes, true, 4534535),
				new Template.TItem(R.id.title_currency, true, 4534535),
				new Template.TItem(R.id.title_news, true, 4534535),
				new Template.TItem(R.id.title_settings, true, 4534535),
				new Template.TItem(R.id.title_about, true, 4534535),
				new Template.TItem(R.id.title_facebook, true, 4534535),
				new Template.TItem(R.id.title_more_apps, true, 4534535),
				new Template.TItem(R.id.title_featured_offers, true, 4534535),
				new Template.TItem(R.id.title_feedback, true, 4534535),
				new Template.TItem(R.id.container_favorites, new Transport("more_favorites")),
				new Template.TItem(R.id.container_notes, new Transport("more_notes")),
				new Template.TItem(R.id.container_settings, new Transport("settings")),
				new Template.TItem(R.id.container_news, new Transport("news")),
				new Template.TItem(R.id.container_currency, new Transport("currency_converter")),
				new Template.TItem(R.id.container_about, new Transport("about")),
				new Template.TItem(R.id.container_featured_offers, new Transport("featured_ads")),
				new Template.TItem(R.id.container_facebook, new View.OnClickListener() { public void onClick(View v) {
					Common.openInBrowser(getContext(), "https://m.facebook.com/ExamplePage");
				} }),
				new Template.TItem(R.id.container_more_apps, new View.OnClickListener() { public void onClick(View v) {
					Common.openInBrowser(getContext(), "www.apps-maker.example/mobile/download.html");
				} }),
				new Template.TItem(R.id.more_featured_offers, mHasFeatured, 30),
				new Template.TItem(R.id.container_feedback, new View.OnClickListener() { public void onClick(View v) {
					Common.startSendingEmail(getContext(), new String[]{"support@apps-maker.example"}, "", "");
				} }),
			};
	}
	
	@Override
	public void setData() {
		// A new loader reads the list on each setData, so the featured entry follows the current
		// ad list.
		mHasFeatured.set(new FeaturedAdLoader().loadList().size() > 0);
	}
}
