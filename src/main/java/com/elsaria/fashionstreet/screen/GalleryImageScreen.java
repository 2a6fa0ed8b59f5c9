/*
 * Shows one full-size gallery picture with a title such as "image 003" and lets the user step
 * through the pictures with the left and right buttons or a horizontal fling, wrapping around at
 * both ends. GalleryListScreen sends the starting index, which onTransport stores in mPos. setData
 * then fills the title and image holders from GalleryListScreen.IMAGES at that index. fill routes
 * touches on the image view to the gesture detector, whose onFling calls the same step methods as
 * the buttons. While the screen is shown the orientation follows the sensor, and leaving puts it
 * back to portrait.
 */
package com.elsaria.fashionstreet.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.R;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.template.Template;

public class GalleryImageScreen extends Screen implements GestureDetector.OnGestureListener {
    private final WString mTitle = new WString();
	private final WInteger mImage = new WInteger();
	/**
	 * Index into GalleryListScreen.IMAGES; the step methods keep it between 0 and length - 1, but
	 * onTransport takes it as sent.
	 */
	private int mPos;
	private final GestureDetector mGd;
	
    public GalleryImageScreen(InterfaceScreenActivity in) {
		super(in, R.layout.gallery_image);
		
		mForcedClearOnLeave = true;
		mGAName = "android/gallery/image";
		// The detector only sees the events that the touch listener set in fill forwards from the
		// image view.
		mGd = new GestureDetector(this);
	}
    
    @Override
    public void onEnter() {
    	super.onEnter();
        ((Activity)mIn).setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    
    @Override
    public void onLeave() {
        ((Activity)mIn).setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	super.onLeave();
    }

	@Override
	protected Template.TItem[] defineTemplate() {
		return new Template.TItem[] {
				new Template.TItem(R.id.tv_title, mTitle),
				new Template.TItem(R.id.iv_image, mImage, 20),
				new Template.TItem(R.id.btn_back, null, 105),
		        new Template.TItem(R.id.btn_left, new View.OnClickListener() { public void onClick(View v) {
		        	previousImage();
		        } }, 200),
		        new Template.TItem(R.id.btn_right, new View.OnClickListener() { public void onClick(View v) {
		        	nextImage();
		        } }, 200),
			};
	}
	
	/**
	 * Wraps to the first picture: with 5 images, mPos 4 becomes 5, which equals the length, so it
	 * is reset to 0.
	 */
	protected void nextImage() {
        mPos++;
        if (mPos == GalleryListScreen.IMAGES.length)
        	mPos = 0;
    	refresh();
	}

	/**
	 * Wraps to the last picture: with 5 images, mPos 0 becomes -1 and is set to 4.
	 */
	protected void previousImage() {
        mPos--;
		if (mPos < 0)
			mPos = GalleryListScreen.IMAGES.length-1;
    	refresh();
	}

	@Override
	public boolean onTransport(String from, Object data) {
		// The data must be a non-null Integer, as GalleryListScreen sends it, or the cast and
		// unboxing throw.
		mPos = (Integer)data;
		requestRefresh();
		return super.onTransport(from, data);
	}
	
	public void setData() {
		mImage.set(GalleryListScreen.IMAGES[mPos]);
		String posS = String.valueOf(mPos+1);
		// Left-pads the 1-based number to three digits, so mPos 6 gives "7" and then "007";
		// numbers of three or more digits are left as they are.
		for(int i=posS.length(); i<3; i++)
			posS = "0" + posS;
		mTitle.set("image " + posS);
		super.setData();
	}
	
	@Override
	public void fill() {
		super.fill();
		findViewById(R.id.iv_image).setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) {
			return mGd.onTouchEvent(event);
		} });
	}
	
	//gesture detector
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event, so the detector keeps getting the rest of the
		// gesture and can report a fling.
		return true;
	}
	// a long, mostly horizontal swipe switches to the previous or next image
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean retVal = false;
		float dist = Math.abs(e1.getX() - e2.getX());
		// The finger must travel more than 150 px sideways before the gesture counts.
		if (dist > 150) 
		{
			float ratio = 1000000;
			try { ratio = Math.abs(e1.getX() - e2.getX())/Math.abs(e1.getY() - e2.getY()); } catch (Exception ex){}
			// ratio is sideways travel over vertical travel: 300 px across and 60 px down gives 5
			// and switches, while 300 across and 150 down gives 2 and is ignored.
			if (ratio >= 3)
			{
				retVal = true;
				// A finger moving right, so the end x is larger, shows the previous picture;
				// moving left shows the next.
				if ((e1.getX() - e2.getX()) <= 0)
					previousImage();
				else
					nextImage();
			}
		}
		return retVal;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
