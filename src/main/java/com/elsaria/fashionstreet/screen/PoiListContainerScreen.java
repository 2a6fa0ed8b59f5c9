/*
 * Hosts three panes (a POI list, a picture board and a map) in one container with a search
 * overlay, and switches between them through the top tabs. The list pane is handed to the map
 * through setLeftScreen, so the map can take its POIs from whatever the list currently filters.
 * mVisible holds the active pane and mOrderByLocation the sort order. refreshButtons derives the
 * sort and my-location button flags from both and refills their template items. Search values
 * arrive through setSearchValues and are held until onSearchClosed, which passes them to the list
 * once, clears them and refreshes the map.
 */
package com.elsaria.fashionstreet.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PoiListLoader.OptionYesno;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WInteger;

import java.util.ArrayList;

public class PoiListContainerScreen extends AbsSearchPaneledContainer {

	/**
	 * Pane indices stored in mVisible. showSide maps LEFT to container_left (the list), CENTER to
	 * container_center (the picture board) and RIGHT to container_right (the map).
	 */
	protected static final int VISIBLE_LEFT = 0;
	protected static final int VISIBLE_CENTER = 1;
	protected static final int VISIBLE_RIGHT = 2;
	
	protected PoiMapScreen mMapScreen;
	protected PictureBoardScreen mPBScreen;
	
	/**
	 * showSide does nothing while this is true.
	 */
	private boolean mAnimatingButtons = false;
	
	/**
	 * Top margin in dip for a tab that is not active. setTopButtonMargin scales it by the dip
	 * multiplier, so a multiplier of 1.5 gives -12 px.
	 */
	private static final int CLOSED_BUTTON_MARGIN = -8;
	
	/**
	 * True sorts the list by distance. It also decides whether location updates trigger a refresh.
	 */
	private boolean mOrderByLocation;
	
	/**
	 * Bound flags behind the "by abc" and "by km" template items. They are only ever true while
	 * the list pane is shown.
	 */
	protected final WBoolean mBtnByABC = new WBoolean();
	protected final WBoolean mBtnByLocation = new WBoolean();
	
	/**
	 * Active pane, bound as a wrapper. It starts on the center pane unless the constructor changes
	 * it.
	 */
	protected final WInteger mVisible = new WInteger(VISIBLE_CENTER);
	/**
	 * True only while the map pane is shown. It drives the "btn myloc" item.
	 */
	private final WBoolean mBtnMyLocation = new WBoolean(false);
	
	public PoiListContainerScreen(InterfaceScreenActivity in) {
		this(in, R.layout.poi_list_container);
	}
	
	public PoiListContainerScreen(InterfaceScreenActivity in, int layoutId) {
		super(in, layoutId);

		// MoreFavoritesScreen starts on the list pane instead of the center.
		if (this instanceof MoreFavoritesScreen) {
			mVisible.set(VISIBLE_LEFT);
		}
		
		// The search screen comes from an overridable hook, so a subclass may leave mSearchScreen
		// null. It is only registered when it is present.
		createSearchScreen();
		if (mSearchScreen != null)
			addSubScreen(mSearchScreen);
		
		addSubScreen(mLeftScreen = new PoiListScreen(this, R.id.container_left));
		((PoiListScreen)mLeftScreen).setEmptyBgRes(R.drawable.no_result);
		addSubScreen((mMapScreen = new PoiMapScreen(this, R.id.container_right)));
		// The map gets the list as its data source, so the map's setData can pull the list's
		// current map POI set.
		mMapScreen.setLeftScreen((FilterableListScreenInterface) mLeftScreen);
		addSubScreen((mPBScreen = new PictureBoardScreen(this, R.id.container_center)));
		
	}
	
	protected void createSearchScreen() {
		mSearchScreen = new SearchPoiScreenGroup(this, R.id.container_search);
	}

	@Override
	protected TItem[] defineTemplate() {
		// The sort and my-location buttons each get a click handler and a bound flag. Their keys
		// ("by km", "by abc", "btn myloc") are the ones refreshButtons passes to refillItem.
		return new TItem[] {new TItem(R.id.btn_top_left, true, 4534534),
							new TItem(R.id.btn_top_center, true, 4534534),
							new TItem(R.id.btn_top_right, true, 4534534),
							new TItem(R.id.btn_km, new OnClickListener() {					@Override
				public void onClick(View v) {
					setOrderByLocation(true);
				}}),
							new TItem(R.id.btn_abc, new OnClickListener() {
							@Override
				public void onClick(View v) {
					setOrderByLocation(false);
				}}),
							new TItem(R.id.btn_top_left, new OnClickListener() {
							@Override
				public void onClick(View v) {
					// A tab click is ignored while search is open or when its pane is already
					// shown.
					if (!mSearchOpen && !mVisible.equals(VISIBLE_LEFT))
						showSide(VISIBLE_LEFT);
				}}),
							new TItem(R.id.btn_top_center, new OnClickListener() {
							@Override
				public void onClick(View v) {
					if (!mSearchOpen && !mVisible.equals(VISIBLE_CENTER))
						showSide(VISIBLE_CENTER);
				}}),
							new TItem(R.id.btn_top_right, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mSearchOpen && !mVisible.equals(VISIBLE_RIGHT))
						showSide(VISIBLE_RIGHT);
				}}),
							new TItem(R.id.btn_myloc, new OnClickListener() {
								@Override
								public void onClick(View v) {
									// This delegates to the map, which does nothing if its view
									// has not been built.
									mMapScreen.gotoMyLocation();
								}}),
							new TItem(R.id.btn_km, mBtnByLocation, 30, "by km"),
							new TItem(R.id.btn_abc, mBtnByABC, 30, "by abc"),
							new TItem(R.id.btn_myloc, mBtnMyLocation, 30, "btn myloc"),
							};
	}

	
	/**
	 * The order is stored and the buttons are updated first. Then the list is told the new order,
	 * and it reloads itself through refresh.
	 */
	protected void setOrderByLocation(boolean orderByLocation) {
		mOrderByLocation = orderByLocation;
		refreshButtons();
		((PoiListScreen)mLeftScreen).orderByLocation(orderByLocation);
	}

	@Override
	public void setData() {
		// The sort flags are recomputed from the current pane and order before the base class
		// fills the bound items.
		mBtnByABC.set(mVisible.equals(VISIBLE_LEFT) && mOrderByLocation);
		mBtnByLocation.set(mVisible.equals(VISIBLE_LEFT) && !mOrderByLocation);
		super.setData();
	}
	
	@Override
	public void createRoot() {
		super.createRoot();
		// Once the base class has built the root, the right (map) container is finalized with the
		// screen width truncated to int.
		finalizeContainer(R.id.container_right, (int) mScreenWidth);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void fill() {
		super.fill();
		
		// The menu entry that gets marked depends on whether this instance is a
		// MoreFavoritesScreen.
		if (this instanceof MoreFavoritesScreen) {
			Main.setMenu(R.id.bt_more, mIn, mRoot);
		} else {
			Main.setMenu(R.id.bt_places, mIn, mRoot);
		}
		
		SharedPreferences p = Global.settings.getPreferences();
		// The default is true, so the intro dialog shows on a fresh install. It also shows again
		// after PoiListScreen resets the key because the poi table is empty.
		boolean firstStart = p.getBoolean("first_start", true);
		
		if (firstStart) {
			// The flag is committed before the dialog shows, so a later fill won't reopen it even
			// if this dialog is still up.
			Editor edit = Global.settings.getPreferencesEditor(); 
			edit.putBoolean("first_start", false);
			edit.commit();
			final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
			dialog.setContentView(R.layout.first_start_dialog);
			dialog.setCancelable(true);      
			dialog.setCanceledOnTouchOutside(true);
			// Besides back and outside touches, any tap on the dialog's root view dismisses it.
			dialog.findViewById(R.id.dialog_root).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// The stored pane is applied on every fill, so the tabs and container visibility match
		// mVisible after the root is rebuilt.
		showSide(mVisible.get());
	}
	
	@Override
	public boolean onGoBack() {
		// While search is open, back goes to the search group first. If the group takes the step,
		// false is returned and the base back handling is skipped.
		if (mSearchOpen && ((SearchPoiScreenGroup)mSearchScreen).goBack()) {
			return false;
		}
		return super.onGoBack();
	}
	
	
	
	/**
	 * Sets the top margin to 0 when side is true and to the scaled closed margin otherwise. A null
	 * view is ignored.
	 */
	private void setTopButtonMargin(View sideButton, boolean side) {
		if (sideButton != null) {
			RelativeLayout.LayoutParams params = (LayoutParams) sideButton.getLayoutParams();
			params.topMargin = side ? 0 : (int) (CLOSED_BUTTON_MARGIN*Global.getDipMultiplier());
			sideButton.setLayoutParams(params);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void showSide(int side) {
		if (!mAnimatingButtons) {
			
			// mVisible must be set before refreshButtons, which reads it.
			mVisible.set(side);
			refreshButtons();
			
			// The tab backgrounds are looked up on the activity and the containers on this screen.
			// In each set, exactly one view matches mVisible.
			mIn.findViewById(R.id.btn_top_left).setBackgroundResource(mVisible.equals(VISIBLE_LEFT)?R.drawable.top_tab_active:R.drawable.top_tab_normal);
			mIn.findViewById(R.id.btn_top_center).setBackgroundResource( mVisible.equals(VISIBLE_CENTER)?R.drawable.top_tab_active:R.drawable.top_tab_normal);
			mIn.findViewById(R.id.btn_top_right).setBackgroundResource( mVisible.equals(VISIBLE_RIGHT)?R.drawable.top_tab_active:R.drawable.top_tab_normal);
			// Hidden panes use GONE, so they take no layout space.
			findViewById(R.id.container_left).setVisibility(mVisible.equals(VISIBLE_LEFT)?View.VISIBLE:View.GONE);
			findViewById(R.id.container_center).setVisibility(mVisible.equals(VISIBLE_CENTER)?View.VISIBLE:View.GONE);
			findViewById(R.id.container_right).setVisibility(mVisible.equals(VISIBLE_RIGHT)?View.VISIBLE:View.GONE);
			
		}		
	}

	
	/**
	 * Example: on the list pane with distance order, the by-abc flag is true and by-km and
	 * my-location are false. On the map pane, only my-location is true.
	 */
	protected void refreshButtons() {
		mBtnByABC.set(mVisible.equals(VISIBLE_LEFT) && mOrderByLocation);
		mBtnByLocation.set(mVisible.equals(VISIBLE_LEFT) && !mOrderByLocation);
		mBtnMyLocation.set(mVisible.equals(VISIBLE_RIGHT));
		// The items are refilled by the keys given in defineTemplate, so the new flag values reach
		// their views.
		refillItem("btn myloc");
		refillItem("by km");
		refillItem("by abc");
		// The search button is hidden only on the center pane.
		findViewById(R.id.btn_search).setVisibility(mVisible.equals(VISIBLE_CENTER)?View.GONE:View.VISIBLE);
	}
	
	public void onLocationChanged(Location location) {
		// A location change matters only for distance order. In that case the screen refreshes and
		// the button states are recomputed.
		if (mOrderByLocation) {
			refresh();
			refreshButtons();
		}
	}
	
	
	//searchscreen transmited values
	private Integer mNewDistance;
	/**
	 * These are boxed so that null means no search values are pending.
	 */
	private Integer mNewQuality;
	private Integer mNewQualityVer;
	private Integer mNewPrice;
	private Integer mNewPriceVer;
	private Integer mNewCrowd;
	private Integer mNewCrowdVer;
	private ArrayList<OptionYesno> mNewYesnos;
	private String mNewType;
	
	/**
	 * This only stores the values. They reach the list when the search closes.
	 */
	public void setSearchValues(int distance, int quality, int qualityVer,
			int price, int priceVer, int crowd, int crowdVer, ArrayList<OptionYesno> yesno, String type) {
		mNewDistance = distance;
		mNewQuality = quality;
		mNewQualityVer = qualityVer;
		mNewPrice = price;
		mNewPriceVer = priceVer;
		mNewCrowd = crowd;
		mNewCrowdVer = crowdVer;
		mNewYesnos = yesno;
		mNewType = type;
	}

	

	
	@Override
	public void onSearchClosed() {
		// mNewDistance is the marker that setSearchValues ran since the last close. All nine
		// values are set together, so none of them is null here.
		if (mNewDistance!=null) {
			((PoiListScreen)mLeftScreen)
			.newSearchValues(mNewDistance, mNewQuality, mNewQualityVer,
					mNewPrice, mNewPriceVer, mNewCrowd, mNewCrowdVer, mNewYesnos, mNewType);
			// The values are cleared so that a later close without new values leaves the list's
			// filters unchanged.
			mNewDistance = null;
			mNewQuality = null;
			mNewQualityVer = null;
			mNewPrice = null;
			mNewPriceVer = null;
			mNewCrowd = null;
			mNewCrowdVer = null;
			mNewYesnos = null;
			mNewType = null;
		}
		super.onSearchClosed();
		// The map refresh comes last, after the list already holds the new filter values.
		mMapScreen.refresh();
	}
	
}
