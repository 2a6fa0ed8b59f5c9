/*
 * Registers each screen under the name that transports use to reach it. One EntryScreen instance
 * serves events, promotions and useful info. A ManualSync transport never reaches the framework's
 * lookup: it becomes a background sync that keeps the device awake and then refreshes the current
 * screen.
 */
package com.elsaria.fashionstreet.screen;

import android.location.Location;

import com.elsaria.fashionstreet.Main;

import ds.framework.datatypes.Transport;
import ds.framework.screen.ScreenGroup;

/**
 * The app's screens by name. "ManualSync" is no screen: it runs Main.manualSync() off the UI
 * thread, then reloads the current screen.
 */
public class TheScreenGroup extends ScreenGroup
{
	/**
	 * Kept as Main, not through the base class, because the sync needs Main's wake lock and
	 * manualSync().
	 */
	private final Main mMain;

	public TheScreenGroup(Main main)
	{
		super(main);
		mMain = main;
		addScreen("poi_list_container", new PoiListContainerScreen(main));
		addScreen("poi_entry", new PoiEntryScreen(main));
		addScreen("map", new PoiMapScreen(main));
		addScreen("more_favorites", new MoreFavoritesScreen(main));
		addScreen("event_list_container", new EventListScreen(main, "event"));
		addScreen("promotion_list_container", new EventListScreen(main, "promotion"));
		addScreen("usefulinfo", new UsefulInfoListScreen(main));
		EntryScreen entry = new EntryScreen(main);
		addScreen("event_entry", entry);
		addScreen("promotion_entry", entry);
		addScreen("usefulinfo_entry", entry);
		addScreen("about", new AboutScreen(main));
		addScreen("featured_ads", new FeaturedAdsScreen(main));
		addScreen("more", new MoreScreen(main));
		addScreen("more_notes", new MoreNotesScreen(main));
		addScreen("settings", new MoreSettingsScreen(main));
		addScreen("news", new MoreNewsScreen(main));
		addScreen("currency_converter", new MoreCurrencyConverterScreen(main));
		addScreen("gallery", new GalleryListScreen(main));
		addScreen("gallery_image", new GalleryImageScreen(main));
	}

	@Override
	public boolean handles(String name)
	{
		// Claims ManualSync although no screen is registered under it, so that such transports
		// still arrive at show() below.
		return "ManualSync".equals(name) || super.handles(name);
	}

	@Override
	protected void show(Transport transport, boolean addHistory)
	{
		// Only ManualSync is handled here, and it changes neither the shown screen nor history.
		if (!"ManualSync".equals(transport.name))
		{
			super.show(transport, addHistory);
			return;
		}
		// The lock is taken before the thread starts and released only after the sync has ended,
		// so the device stays awake for the whole sync.
		mMain.startWakeLock();
		new Thread()
		{
			@Override
			public void run()
			{
				mMain.manualSync();
				// onUpdate() touches views, so it and the release are posted to the UI thread
				// through the root view.
				mRoot.post(new Runnable()
				{
					@Override
					public void run()
					{
						mMain.releaseWakeLock();
						onUpdate();
					}
				});
			}
		}.start();
	}

	/**
	 * The cast holds because the constructor registers a PoiListContainerScreen under
	 * "poi_list_container".
	 */
	public void onLocationChanged(Location location)
	{
		((PoiListContainerScreen) findScreen("poi_list_container")).onLocationChanged(location);
	}
}
