/*
 * Reuses the place list and map container, limited to favourites. Both the list screen and the map
 * screen are switched to favourites, and the list shows the no_favorite image when it is empty. No
 * search screen is created, and refreshButtons does nothing. Slide animations are set for entering
 * and leaving in both directions.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;

import com.elsaria.fashionstreet.Main;
import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.app.InterfaceScreenActivity;

public class MoreFavoritesScreen extends PoiListContainerScreen {

	public MoreFavoritesScreen(InterfaceScreenActivity in) {
		super(in, R.layout.poi_list_container);
		
		((PoiListScreen)mLeftScreen).setOnFavorites(true);
		((PoiListScreen)mLeftScreen).setEmptyBgRes(R.drawable.no_favorite);
		mMapScreen.setOnFavorites(true);
		setTransportAnimation(ENTER_FORWARD, R.anim.slide_left);
		setTransportAnimationOther(LEAVE_FORWARD, R.anim.slide_left_out);
		setTransportAnimation(LEAVE_BACK, R.anim.slide_right_out);
		setTransportAnimationOther(ENTER_BACK, R.anim.slide_right);
		mGAName = "android/favorite/list";
	}

	@Override
	protected void createSearchScreen() {}
	
	@Override
	public void addToTemplate() {
		super.addToTemplate();
		addTemplateItem(new Template.TItem(R.id.btn_search, true, 32));
	}

	public void setData() {
        super.setData();
        // These run after super.setData, so both sort buttons end up false whatever the superclass
        // set.
        mBtnByABC.set(false);
        mBtnByLocation.set(false);
	}
	

	@Override
	public void fill() {
		super.fill();
		Main.setMenu(R.id.bt_more, mIn, mRoot);
		// Done after super.fill, so the top center button is hidden even if the superclass showed
		// it.
		mIn.findViewById(R.id.btn_top_center).setVisibility(View.GONE);
	}

	protected void refreshButtons() {}
}
