/*
 * Subclasses load mEntry and extend the template. setData derives the show flags from mEntry's
 * fields, and defineTemplate(items) puts the shared contact and more-info items before the
 * subclass's own. The flags are handed to the template items as objects, so setData sets them in
 * place.
 */
package com.elsaria.fashionstreet.screen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PoiEntry;
import com.elsaria.fashionstreet.template.Template;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.common.Common;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;

/**
 * A place's detail: its contact rows (phone dials, website opens, email writes, address shows the
 * map) and more info, each shown only when it has a value, with a separator before the next one.
 */
public abstract class AbsPoiEntryScreen extends Screen
{
	/**
	 * Final and shared with the click listeners, which read its fields at tap time, so they use
	 * whatever the subclass has loaded.
	 */
	protected final PoiEntry mEntry = new PoiEntry();

	protected final WBoolean mHasPhoneSeparator = new WBoolean();
	protected final WBoolean mHasWebsiteSeparator = new WBoolean();
	protected final WBoolean mHasEmailSeparator = new WBoolean();
	protected final WBoolean mHasContactInfo = new WBoolean();
	private final WBoolean mHasPhone = new WBoolean();
	private final WBoolean mHasWebsite = new WBoolean();
	private final WBoolean mHasEmail = new WBoolean();
	private final WBoolean mHasAddress = new WBoolean();
	private final WBoolean mHasMoreinfo = new WBoolean();

	public AbsPoiEntryScreen(InterfaceScreenActivity in, int layout)
	{
		super(in, layout);
	}

	@Override
	public void setData()
	{
		mHasPhone.set(!mEntry.phone.isEmpty());
		mHasWebsite.set(!mEntry.web.isEmpty());
		mHasEmail.set(!mEntry.email.isEmpty());
		mHasAddress.set(!mEntry.address.isEmpty());
		// A separator follows a row only when some later row is shown. Example: with only phone
		// and address, the phone row gets a separator, website and email get none, and the
		// address, being last, never has one.
		mHasPhoneSeparator.set(mHasPhone.get() && (mHasWebsite.get() || mHasEmail.get() || mHasAddress.get()));
		mHasWebsiteSeparator.set(mHasWebsite.get() && (mHasEmail.get() || mHasAddress.get()));
		mHasEmailSeparator.set(mHasEmail.get() && mHasAddress.get());
		mHasContactInfo.set(mHasPhone.get() || mHasWebsite.get() || mHasEmail.get() || mHasAddress.get());
		mHasMoreinfo.set(!mEntry.moreinfo.isEmpty());
		super.setData();
	}

	/**
	 * The contact and more-info items, then items.
	 */
	protected Template.TItem[] defineTemplate(Template.TItem[] items)
	{
		// Each contact row's container id appears twice, once with its flag and once with its
		// action; the address row sends a "map" transport carrying the whole entry.
		TItem[] base = new TItem[] {
				new TItem(R.id.container_contact, mHasContactInfo, 30),
				new TItem(R.id.container_contact_phone, mHasPhone, 30),
				new TItem(R.id.tv_contact_phone, mEntry.phone),
				new TItem(R.id.container_contact_phone, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEntry.phone.get())));
					}
				}),
				new TItem(R.id.sep_contact_phone, mHasPhoneSeparator, 30),
				new TItem(R.id.container_contact_website, mHasWebsite, 30),
				new TItem(R.id.tv_contact_website, mEntry.web),
				new TItem(R.id.container_contact_website, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Common.openInBrowser(getContext(), mEntry.web.get());
					}
				}),
				new TItem(R.id.sep_contact_website, mHasWebsiteSeparator, 30),
				new TItem(R.id.container_contact_email, mHasEmail, 30),
				new TItem(R.id.tv_contact_email, mEntry.email),
				new TItem(R.id.container_contact_email, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The place's name and an empty string go along with the address to
						// Common.startSendingEmail.
						Common.startSendingEmail(getContext(), new String[] {mEntry.email.get()}, mEntry.name.get(), "");
					}
				}),
				new TItem(R.id.sep_contact_email, mHasEmailSeparator, 30),
				new TItem(R.id.container_contact_address, mHasAddress, 30),
				new TItem(R.id.tv_contact_address, mEntry.address),
				new TItem(R.id.container_contact_address, new Transport("map", mEntry)),
				new TItem(R.id.container_moreinfo, mHasMoreinfo, 30),
				new TItem(R.id.tv_moreinfo, mEntry.moreinfo), };
		// The base items come first, then the subclass's items; with an empty items array the
		// result is just the base.
		TItem[] all = new TItem[base.length + items.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(items, 0, all, base.length, items.length);
		return all;
	}
}
