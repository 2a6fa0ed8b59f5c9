/*
 * Lists points of interest in the left pane, loading them through PoiListLoader with the filter
 * fields and an order chosen by mOrderingByLocation. orderByLocation changes the order and reloads
 * at once, while newSearchValues only changes the filters used by the next load. On each fill it
 * sets the container header, checks whether the poi table is empty (if so it shows a
 * non-cancelable error dialog that exits), and switches between the list and an empty-state image.
 * It also uses Main.BOOT_NUM to decide whether to show a web-page prompt or a rating prompt.
 */
package com.elsaria.fashionstreet.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.PoiListLoader;
import com.elsaria.fashionstreet.data.PoiListLoader.OptionYesno;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.Global;
import ds.framework.common.Common;
import ds.framework.data.CursorEntryList;
import ds.framework.screen.FramedScreen;

import java.util.ArrayList;

public class PoiListScreen extends AbsPoiListScreen {

	/**
	 * Each numeric filter starts at -1 and is handed to the loader unchanged until newSearchValues
	 * replaces it.
	 */
	protected int mFilteredDistance = -1;
	private int mFilteredQualityVer = -1;
	private int mFilteredQuality = -1;
	private int mFilteredPriceVer = -1;
	private int mFilteredPrice = -1;
	private int mFilteredCrowdVer = -1;
	private int mFilteredCrowd = -1;
	/**
	 * Starts empty, so the loader always receives a non-null type unless newSearchValues passes
	 * null.
	 */
	private String mType = "";
	private ArrayList<OptionYesno> mYesnos;
	
	/**
	 * When set, the loader is limited to favourites and the header uses the favourites title.
	 */
	private boolean mOnFavorites;
	
	public PoiListScreen(FramedScreen container, int containerFrameLayoutResId) {
		super(container, R.layout.poi_list, containerFrameLayoutResId);
		
		mGAName = "android/poi/list";
	}
	
	@Override
	protected boolean loadList(CursorEntryList poiList) {
		
		// A new loader is built for every load, so only these fields carry filter state between
		// loads.
		PoiListLoader poiListLoader = new PoiListLoader();
		
		poiListLoader.setCategoryFilter(mFilteredCategory);
		poiListLoader.setDistanceFilter(mFilteredDistance);
		poiListLoader.setQualityFilter(mFilteredQuality, mFilteredQualityVer);
		poiListLoader.setPriceFilter(mFilteredPrice, mFilteredPriceVer);
		poiListLoader.setCrowdFilter(mFilteredCrowd, mFilteredCrowdVer);
		poiListLoader.setYesnos(mYesnos);
		poiListLoader.setType(mType);
		
		if (mOnFavorites) {poiListLoader.setOnFavorites();}
		
		// Distance order is used when mOrderingByLocation is true. If the loader reports failure,
		// a location-unknown toast shows and false is returned.
		if (!poiListLoader.loadList(poiList, mOrderingByLocation?PoiListLoader.ORDER_BY_DISTANCE:PoiListLoader.ORDER_BY_NAME)) {
			toastMessage(R.string.error_location_unknown);
			return false;
		}
		return true;
	}
	
	public void orderByLocation(boolean byLocation) {
		mOrderingByLocation = byLocation;
		refresh();
	}

	@Override
	public void fill() {
		super.fill();

		ImageView iv;
		
		((PoiListContainerScreen)mContainerScreen).setHeader(getContext().getString(mOnFavorites? R.string.s_My_Favorite_Places : R.string.title_interesting_places));
		// Checks whether the poi table has even one row. Zero rows means there is no data to list
		// at all.
		Cursor cr = Global.db.rawQuery("SELECT * FROM poi LIMIT 1");
		int origEmptyBgRes = -1;
		if (cr.getCount()==0) {
			AlertDialog alert;
			// The empty-state image is swapped to the no-data image for this fill only and
			// restored further down.
			origEmptyBgRes = mEmptyBgRes;
			mEmptyBgRes = R.drawable.no_data;
			SharedPreferences.Editor edit = Global.settings.getPreferencesEditor();
			// Resetting first_start makes the container show its intro dialog again on a later
			// start.
			edit.putBoolean("first_start", true);
			edit.commit();
			
			alert = new AlertDialog.Builder(getContext())
			.setIcon(getContext().getResources().getDrawable(android.R.drawable.ic_dialog_alert))
			.setTitle(R.string.s_error)
			.setMessage(R.string.error_no_connection)
			.setCancelable(false)
			.setPositiveButton(R.string.splash_accept, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Accepting ends the process. The dialog is not cancelable, so this button is
					// the only way to close it.
					System.exit(0);
				}})
			.create();
			alert.show();
			
		}
		cr.close();
		
		iv = (ImageView) findViewById(R.id.iv_no_favorite);
		// The list shows when there is no empty image or the adapter has rows. For example, a set
		// mEmptyBgRes with an empty adapter shows the image and hides the list.
		boolean noFavorite = mEmptyBgRes == 0 || !mAdapter.isEmpty();
		findViewById(R.id.iv_no_favorite).setVisibility(noFavorite?View.GONE:View.VISIBLE);
		findViewById(R.id.lv_list).setVisibility(noFavorite?View.VISIBLE:View.GONE);
				
		// Only a positive resource id is applied to the image view.
		if (mEmptyBgRes > 0)
			iv.setImageResource(mEmptyBgRes);
		
		// Puts back the empty image that was swapped for the no-data case.
		if (origEmptyBgRes!=-1)
			mEmptyBgRes = origEmptyBgRes;
		
		// can_rate defaults to true and turns false once the user answers yes or no to the rating
		// prompt.
		SharedPreferences bootPrefs = getContext().getSharedPreferences("rating_prefs",Context.MODE_PRIVATE);
		boolean canRate = bootPrefs.getBoolean("can_rate", true);

		Log.d("BOOT NUM >>>", "" + Main.BOOT_NUM);
		Log.d("CAN RATE >>>", canRate ? "true" : "false");
		Log.d("REMAINDER >>>", "" + ((Main.BOOT_NUM - 13)%5));
		
		// At exactly five boots, the web-page prompt shows and the counter goes back to 0.
		if(Main.BOOT_NUM == 5)
		{
			Main.BOOT_NUM = 0;
	
			AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
	    	.setCancelable(false)
	    	.setIcon(android.R.drawable.ic_dialog_info)
	    	.setTitle(R.string.facebook_popup_title)
	    	.setMessage(R.string.facebook_popup_text)
	    	.setPositiveButton(R.string.facebook_popup_btn_1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// The Handler is created on the thread running the click. The worker thread
					// posts back to it, so the browser is opened on that thread.
					Handler handler = new Handler();
					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Common.openInBrowser(getContext(), "http://m.facebook.com/samplepage");
								}
							});	
						}
					};
					new Thread(myRunnable).start();
					
				}
			})
			.setNegativeButton(R.string.facebook_popup_btn_2, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			dialog.create().show();
		}
		
		// The rating prompt shows at 13 boots and then at every fifth boot after that (18, 23,
		// ...) while can_rate holds. For 16, (16-13)%5 = 3, so there is no prompt. The >= 13 guard
		// rules out values like 8 or 3, where Java's remainder is also 0.
		if (((Main.BOOT_NUM == 13) || (((Main.BOOT_NUM - 13)%5) == 0))
				&& canRate 
				&& Main.BOOT_NUM >= 13)
		{
			Main.BOOT_NUM = 0;
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
	    	.setCancelable(false)
	    	.setIcon(android.R.drawable.ic_dialog_info)
	    	.setTitle(R.string.rate_us_title)
	    	.setMessage(R.string.rate_us_text)
	    	.setPositiveButton(R.string.rate_us_yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// Yes records can_rate as false before opening the market page, so the prompt
					// will not come back.
					bootPrefs.edit().putBoolean("can_rate", false).commit();
					
					Handler handler = new Handler();
					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Common.openMarket(getContext(), getContext().getPackageName());
								}
							});	
						}
					};
					new Thread(myRunnable).start();
					
				}
			})
			.setNeutralButton(R.string.rate_us_later, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Later only dismisses the dialog and leaves can_rate true, so the prompt can
					// appear again.
					dialog.dismiss();
					
				}
			})
			.setNegativeButton(R.string.rate_us_no, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					bootPrefs.edit().putBoolean("can_rate", false).commit();
					dialog.dismiss();
					
				}
			});
			dialog.create().show();
		}
	}
	
	/**
	 * The Integer arguments are unboxed into int fields, so none may be null. The container only
	 * calls this after setSearchValues has set all of them.
	 */
	public void newSearchValues(Integer newDistance, Integer newQuality, Integer newQualityVer, Integer newPrice,
			Integer newPriceVer, Integer newCrowd, Integer newCrowdVer, ArrayList<OptionYesno> yesnos, String newType) {
		mFilteredDistance = newDistance;
		mFilteredQuality = newQuality;
		mFilteredQualityVer = newQualityVer;
		mFilteredPrice = newPrice;
		mFilteredPriceVer = newPriceVer;
		mFilteredCrowd = newCrowd;
		mFilteredCrowdVer = newCrowdVer;
		mYesnos = yesnos;
		mType = newType;
	}
	
	public void setOnFavorites(boolean onFavorites) {
		mOnFavorites = onFavorites;
	}

	@Override
	protected TItem[] defineRowTemplateForAdapter(PoiWrapper data, int position) {
		return super.defineRowTemplateForAdapter(data, position);
	}
}
