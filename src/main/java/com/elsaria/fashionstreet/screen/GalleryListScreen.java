/*
 * Builds a tappable row of gallery thumbnails and, on a tap, transports the picture's index to the
 * "gallery_image" screen, which shows the large version.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mivevel.ds.mobessence.screen.Screen;

import com.elsaria.fashionstreet.R;

import ds.framework.app.InterfaceScreenActivity;
import ds.framework.datatypes.Transport;
import ds.framework.template.Template;

public class GalleryListScreen extends Screen {
	/**
	 * THUMBNAILS and IMAGES must stay the same length and order, because an index taken from one
	 * is used in the other; GalleryImageScreen wraps on IMAGES.length.
	 */
	static final int[] THUMBNAILS = new int[]{R.drawable.g01small, R.drawable.g02small, R.drawable.g03small, R.drawable.g04small, R.drawable.g05small};
	static final int[] IMAGES = new int[]{R.drawable.g01, R.drawable.g02, R.drawable.g03, R.drawable.g04, R.drawable.g05};
	
    public GalleryListScreen(InterfaceScreenActivity in) {
		super (in, R.layout.gallery_list);
		
		mGAName = "/android/gallery/list";
	}

	@Override
	protected Template.TItem[] defineTemplate() {
		return new Template.TItem[] {
				new Template.TItem(R.id.btn_back, null, 105),
			};
	}

    public void fill() {
    	super.fill();
    	final ViewGroup vg = (ViewGroup)findViewById(R.id.gallery_list);
    	// If the list already holds children, the thumbnails from an earlier fill are still there
    	// and are not added a second time.
    	if (vg.getChildCount() > 0)
    		return;
    	
    	for(int i=0; i<THUMBNAILS.length; i++) {
    		// A final copy of i, so each listener keeps its own index.
    		final int pos = i;
    		ViewGroup gr = (ViewGroup)inflate(R.layout.gallery_list_item, vg);
    		ImageView iv = (ImageView)gr.getChildAt(0);
    		iv.setImageResource(THUMBNAILS[i]);
    		iv.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
    			// The index is boxed as an Integer, which GalleryImageScreen.onTransport unboxes.
    			transport(new Transport("gallery_image", Integer.valueOf(pos)));
    		} });
    		vg.addView(gr);
    	}
    }
}
