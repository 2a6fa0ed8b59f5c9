/*
 * Shows the places on an osmdroid map whose tiles come from drawables. setPois() replaces the
 * markers with one per place that has coordinates, and picks each marker's icon by category.
 * setBorders() turns a pixel rectangle into the bounds the map may scroll in, and gotoMyLocation()
 * checks the current fix against those same bounds. A tap on a marker transports from the screen
 * given to setScreen(), unless noMarkerTap(true) has switched taps off.
 */
package com.elsaria.fashionstreet.widget;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.Toast;

import com.elsaria.fashionstreet.Defines;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PoiListLoader;

import ds.framework.Global;
import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.Transport;
import ds.framework.screen.AbsScreen;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.DrawableTileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.ArrayList;

/**
 * The places map: the app's own tiles, a marker for each place; tapping a marker opens the place.
 */
public class PoiMapView extends MapView implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>
{
	/** World pixels at zoom 17, counted from the world's center. */
	private static final double WORLD_PIXELS = 1 << 25;

	/**
	 * Starts with no items; the drawable passed in is the default icon, and setPois() sets each
	 * item's own marker.
	 */
	private final ItemizedIconOverlay<OverlayItem> mMarkers;
	/**
	 * Stays null until setScreen() is called, and taps are ignored until then.
	 */
	private AbsScreen mScreen;
	/**
	 * Null until setBorders() is called, and gotoMyLocation() skips its bounds check while it is
	 * null.
	 */
	private BoundingBoxE6 mBorders;
	private boolean mNoMarkerTap;

	public PoiMapView(Context context, AttributeSet attrs)
	{
		// 256 is the tile size in pixels. The provider array holds only the drawable tile
		// provider.
		super(context, 256, new DefaultResourceProxyImpl(context), new MapTileProviderArray(
				TileSourceFactory.DEFAULT_TILE_SOURCE, null,
				new MapTileModuleProviderBase[] {new DrawableTileSource.Provider()}), null, attrs);
		mMarkers = new ItemizedIconOverlay<OverlayItem>(new ArrayList<OverlayItem>(),
				context.getResources().getDrawable(Defines.CATEGORY_MARKERS[0]), this, getResourceProxy());
		getOverlays().add(mMarkers);
	}

	/**
	 * The screen that marker taps transport from.
	 */
	public void setScreen(AbsScreen screen)
	{
		mScreen = screen;
	}

	/**
	 * The area the map's center may move in, in world pixels at zoom 17 from the world's center.
	 */
	public void setBorders(Rect borders)
	{
		// Longitude is linear in x: right = 4194304 gives 4194304 * 360 / 33554432 = 45 degrees
		// east. Top and bottom become the north and south edges.
		mBorders = new BoundingBoxE6(latitude(borders.top), borders.right * 360 / WORLD_PIXELS,
				latitude(borders.bottom), borders.left * 360 / WORLD_PIXELS);
		setScrollableAreaLimit(mBorders);
	}

	private static double latitude(int y)
	{
		// Inverse Mercator, with y growing downward from the equator. y = 0 gives 0 degrees, and y
		// = -WORLD_PIXELS / 4 gives atan(sinh(pi / 2)), about 66.5 degrees north.
		return Math.toDegrees(Math.atan(Math.sinh(-y * 2 * Math.PI / WORLD_PIXELS)));
	}

	public void setPois(CursorEntryList pois)
	{
		// Markers are replaced rather than merged, and a null list clears the map.
		mMarkers.removeAllItems();
		for (CursorEntry e : pois == null ? new CursorEntryList() : pois)
		{
			PoiListLoader.CursorPoiEntry poi = (PoiListLoader.CursorPoiEntry) e;
			// Places without a latitude or longitude get no marker.
			if (poi.latitude.isEmpty() || poi.longitude.isEmpty())
				continue;
			// The uid carries the place id as text so that a tap can parse it back.
			OverlayItem item = new OverlayItem(String.valueOf(poi.id.get()), poi.name.get(), poi.category.get(),
					new GeoPoint(Double.parseDouble(poi.latitude.get()), Double.parseDouble(poi.longitude.get())));
			item.setMarker(getResources().getDrawable(Defines.CATEGORY_MARKERS[markerIndex(poi.category.get())]));
			mMarkers.addItem(item);
		}
		// Redraws so that the new markers show at once.
		invalidate();
	}

	private static int markerIndex(String category)
	{
		// Matches the category name ignoring case. For example "shops" matches "Shops".
		for (int i = 0; i < Defines.CATEGORY_NAMES.length; i++)
		{
			if (Defines.CATEGORY_NAMES[i].equalsIgnoreCase(category))
				return i;
		}
		// An unknown category falls back to the first marker, which is also the overlay's default
		// icon.
		return 0;
	}

	public void noMarkerTap(boolean noMarkerTap)
	{
		mNoMarkerTap = noMarkerTap;
	}

	/**
	 * Opens the place; its id goes negative, so the entry screen stays even with little to show.
	 */
	@Override
	public boolean onItemSingleTapUp(int index, OverlayItem item)
	{
		// Returning false leaves the tap to the map.
		if (mNoMarkerTap || mScreen == null)
			return false;
		mScreen.transport(new Transport("poi_entry", -Integer.parseInt(item.getUid())));
		return true;
	}

	@Override
	public boolean onItemLongPress(int index, OverlayItem item)
	{
		// Long presses are not consumed.
		return false;
	}

	public void gotoMyLocation()
	{
		// No location checker or no fix yet both lead to the "location unknown" message.
		Location location = Global.locationChecker == null ? null : Global.locationChecker.getLocation();
		if (location == null)
		{
			Toast.makeText(getContext(), R.string.error_location_unknown, Toast.LENGTH_SHORT).show();
			return;
		}
		GeoPoint here = new GeoPoint(location.getLatitude(), location.getLongitude());
		// Compared in millionths of a degree against the scroll bounds. A fix outside them gets a
		// message instead of a move the scroll limit would not allow.
		if (mBorders != null && (here.getLatitudeE6() > mBorders.getLatNorthE6()
				|| here.getLatitudeE6() < mBorders.getLatSouthE6() || here.getLongitudeE6() > mBorders.getLonEastE6()
				|| here.getLongitudeE6() < mBorders.getLonWestE6()))
			Toast.makeText(getContext(), R.string.error_location_outside_map, Toast.LENGTH_SHORT).show();
		else
			getController().animateTo(here);
	}

	/**
	 * A place of the single-place map, with its position.
	 */
	public static class POI extends PoiListLoader.CursorPoiEntry
	{
		public GeoPoint geopoint;

		@Override
		public void fill()
		{
			super.fill();
			// geopoint stays null for a place without coordinates.
			if (!latitude.isEmpty() && !longitude.isEmpty())
				geopoint = new GeoPoint(Double.parseDouble(latitude.get()), Double.parseDouble(longitude.get()));
		}
	}
}
