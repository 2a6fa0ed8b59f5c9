/*
 * Shows POIs on an osmdroid map. As a container pane it is fed by the linked list pane. When
 * reached through onTransport with an entry, it shows the POIs loaded by that entry's name.
 * setData pulls the list pane's map POI set when a list is linked. fill builds and configures the
 * map view once per visit, then hands it the POIs and, in single mode, animates to the first one.
 * leave saves the center and zoom and drops the view, so the next fill rebuilds it at the saved
 * position.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;
import android.view.View.OnClickListener;

import mivevel.ds.mobessence.screen.SubScreen;

import com.elsaria.fashionstreet.Defines;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PoiListLoader;
import com.elsaria.fashionstreet.data.PoiMapListLoader;
import com.elsaria.fashionstreet.template.Template.TItem;
import com.elsaria.fashionstreet.widget.PoiMapView;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.data.CursorEntryList;
import ds.framework.datatypes.WString;
import ds.framework.screen.FramedScreen;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.DrawableTileSource;
import org.osmdroid.util.GeoPoint;

public class PoiMapScreen extends SubScreen {

	private FilterableListScreenInterface mLeftScreen;
	
	private CursorEntryList mPoiList;
	private WString mHeader;
	
	private PoiMapView mLayoutViewMap;
	private DrawableTileSource mTileSource;

	/**
	 * These start at the defaults. leave overwrites them, so coming back restores the last view.
	 */
	private int mZoom = Defines.defaultZoomLevel;
	private GeoPoint mCenter = Defines.defaultMapCenter;

	private boolean mOnFavorites;

	/**
	 * True when the screen was opened for one entry. Then the map moves to the first POI and
	 * marker taps are turned off.
	 */
	private boolean mSingle;
	
	public PoiMapScreen(InterfaceScreenActivity in) {
		super(in, R.layout.poi_entry_map);
		mHeader = new WString();
		mForcedClearOnLeave = true;
		mGAName = "android/poi/map";
	}
	
	/**
	 * Constructor used when the map is a container pane. Unlike the activity constructor, it sets
	 * no mGAName.
	 */
	public PoiMapScreen(FramedScreen container, int containerFrameLayoutResId) {
		super(container, R.layout.poi_map, containerFrameLayoutResId);
		mHeader = new WString();
		mForcedClearOnLeave = true;
	}


	public void setPoiList(CursorEntryList poiList) {
		mPoiList = poiList;
	}
	
	public void setLeftScreen(FilterableListScreenInterface leftScreen) {
		mLeftScreen = leftScreen;
	}
	
	public void setOnFavorites(boolean onFavorites) {
		mOnFavorites = onFavorites;
	}
	
	@Override
	protected TItem[] defineTemplate() {
		return new TItem[] {
				new TItem(R.id.tv_header, true, 4534535),
				new TItem(R.id.tv_header, mHeader),
				new TItem(R.id.btn_zoom_in, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLayoutViewMap.canZoomIn()) {
							mLayoutViewMap.getController().zoomIn();
						}
						
					}
				}, 200),
				new TItem(R.id.btn_zoom_out, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLayoutViewMap.canZoomOut()) {
							mLayoutViewMap.getController().zoomOut();
						}
						
					}
				}, 200)
		};
	}
	
	
	@Override
	public boolean onTransport(String title, Object entry) {
		
		// A non-null entry must be a CursorPoiEntry. Its name sets the header and selects the POIs
		// loaded into a new list. A null entry clears the header and returns to multi mode,
		// keeping the current list.
		if (entry != null) {
			mPoiList = new CursorEntryList();
			mHeader.set(((PoiListLoader.CursorPoiEntry)entry).name.get());
			new PoiMapListLoader().loadList(mPoiList, ((PoiListLoader.CursorPoiEntry)entry).name.get());
			mSingle = true;
		} else {
			mHeader.reset();
			mSingle = false;
		}
		
		return super.onTransport(title, entry);
	}
	
	@Override
	public void setData() {
		// Without a linked list pane, the list from setPoiList or onTransport is kept.
		if (mLeftScreen != null) {
			setPoiList(mLeftScreen.getMapPoiList());
		}
		super.setData();
	}
	
	@Override
	public void fill() {
		super.fill();
		
		// The view is built once per visit, because leave sets it to null.
		if (mLayoutViewMap == null) {
            
            mLayoutViewMap  = (PoiMapView) findViewById(R.id.mv_map);
            mLayoutViewMap.setScreen(mContainerScreen != null ? mContainerScreen : this);
            mLayoutViewMap.setBorders(Defines.MAP_BORDERS);
	        
	        // Tiles come from drawables at 256 px, limited to the MIN..MAX zoom levels.
	        mTileSource = new DrawableTileSource(getContext(), "Mapnik", ResourceProxy.string.mapnik, Defines.MIN_ZOOM_LEVEL, Defines.MAX_ZOOM_LEVEL, 256);
	        
	        mLayoutViewMap.setTileSource(mTileSource);
	
			mLayoutViewMap.setBuiltInZoomControls(false);
			mLayoutViewMap.setMultiTouchControls(true);
			
			// Restores the center and zoom saved by leave, or the defaults on first use.
			mLayoutViewMap.getController().setCenter(mCenter);
			mLayoutViewMap.getController().setZoom(mZoom);
		}
		
		mLayoutViewMap.setPois(mPoiList);
		if (mSingle) {
			// Single mode expects the loaded list to have at least one entry, and that entry must
			// be a PoiMapView.POI.
			mLayoutViewMap.getController().animateTo(((PoiMapView.POI) mPoiList.get(0)).geopoint);
			mLayoutViewMap.noMarkerTap(true);
		} else {
			mLayoutViewMap.noMarkerTap(false);
		}
		// The my-location button is wired only if this layout contains it.
		View v = findViewById(R.id.btn_myloc);
		if (v!=null)
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMyLocation();
				}
			});
	}
	
	@Override
	public void leave() {
		
		if (mLayoutViewMap != null) {
			// The position is saved before super.leave and the view is dropped after it, so the
			// next fill recreates the map where it was.
			mCenter = (GeoPoint) mLayoutViewMap.getMapCenter();
			mZoom = mLayoutViewMap.getZoomLevel();
		}
		
		super.leave();
		
		mLayoutViewMap = null;
		
	}
	
	public void gotoMyLocation() {
		// Does nothing while no map view exists, for example after leave.
		if (mLayoutViewMap!=null)
			mLayoutViewMap.gotoMyLocation();
	}

}
