/*
 * btn_search toggles the search pane, closing the pane refreshes the left list with the staged
 * values, and back closes an open pane before leaving. mLeftScreen must be set before the pane is
 * first closed, since onSearchClosed calls it.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;

import mivevel.ds.mobessence.GATracker;
import mivevel.ds.mobessence.Settings;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.WString;
import ds.framework.screen.AbsScreen;
import ds.framework.screen.FramedScreen;

/**
 * A container of list panes with a search pane over them, opened and closed by btn_search.
 */
public abstract class AbsSearchPaneledContainer extends FramedScreen
{
	/** The search pane's screen; null when the container has no search. */
	protected AbsScreen mSearchScreen;
	protected AbsScreen mLeftScreen;
	protected boolean mSearchOpen;
	protected String mGAName;
	private final WString mHeader = new WString();

	public AbsSearchPaneledContainer(InterfaceScreenActivity in, int layout)
	{
		super(in, layout);
	}

	@Override
	protected void addToTemplate()
	{
		addTemplateItem(new TItem(R.id.tv_header, true, 4534535));
		// Tagged "header" so that setHeader can refill just this item.
		addTemplateItem(new TItem(R.id.tv_header, mHeader, 0, "header"));
		addTemplateItem(new TItem(R.id.btn_search, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mSearchOpen)
					closeSearch();
				else
					openSearch();
			}
		}));
	}

	public void setHeader(String header)
	{
		mHeader.set(header);
		refillItem("header");
	}

	public void openSearch()
	{
		// Without a search screen the button never opens anything.
		if (mSearchScreen != null)
		{
			mSearchOpen = true;
			findViewById(R.id.container_search).setVisibility(View.VISIBLE);
		}
	}

	public void closeSearch()
	{
		// Closing hides the pane and refreshes the list even when the pane was not open.
		mSearchOpen = false;
		findViewById(R.id.container_search).setVisibility(View.GONE);
		onSearchClosed();
	}

	/**
	 * The list takes the search's values.
	 */
	public void onSearchClosed()
	{
		mLeftScreen.refresh();
	}

	@Override
	public boolean onGoBack()
	{
		// The first back only closes the pane; the next one returns true.
		if (mSearchOpen)
		{
			closeSearch();
			return false;
		}
		return true;
	}

	@Override
	public void onEnter()
	{
		super.onEnter();
		// Tracks the subclass's mGAName with the GA id from Global.settings, which must be a
		// Settings.
		GATracker.track(getContext(), mGAName, ((Settings) Global.settings).GAId);
	}
}
