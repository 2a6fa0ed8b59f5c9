/*
 * Detail screen for one point of interest: name, subcategory, about and yes/no text, a picture
 * gallery, event and promotion lists, a favorite toggle, a share action and three star ratings.
 * onTransport takes the new id and requests a refresh. setData then loads mEntry and fills the
 * adapters and resource holders, and fill loads the bitmaps, sizes the gallery and adds a default
 * picture before the base fill binds the template. enter sends the entry on to the map when there
 * is nothing to show here, and leave drops the bitmaps again.
 */
package com.elsaria.fashionstreet.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.AbsEventOrPromotionListLoader;
import com.elsaria.fashionstreet.data.PoiEntry;
import com.elsaria.fashionstreet.template.Template;

import ds.framework.Global;
import ds.framework.app.InterfaceScreenActivity;
import ds.framework.data.CursorEntry;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WInteger;
import ds.framework.io.ImageLoader;
import ds.framework.screen.AbsScreen;
import ds.framework.widget.TemplateListAdapter;

public class PoiEntryScreen extends AbsPoiEntryScreen
{

	/**
	 * Indexed directly by a rating from 0 to 3; a rating other than -1 outside that range would
	 * throw ArrayIndexOutOfBoundsException in setData.
	 */
	private static final int[] RATING_RESOURCES = new int[] {R.drawable.stars_0, R.drawable.stars_1, R.drawable.stars_2,
			R.drawable.stars_3 };

	/**
	 * True after fill when at least one gallery picture loaded; otherwise fill puts in the default
	 * picture.
	 */
	private boolean mHasImage;

	/**
	 * Drawable and string ids for the favorite button, bound under the item names that
	 * toggleFavorite refills.
	 */
	private final WInteger mFavoriteRes = new WInteger();
	private final WInteger mFavoriteTextRes = new WInteger();

	/**
	 * Each holds a star drawable id or 0, and is bound both to its container and to its image
	 * view.
	 */
	private final WInteger mQualityRes = new WInteger();
	private final WInteger mPriceRes = new WInteger();
	private final WInteger mCrowdRes = new WInteger();
    /**
     * Set by onTransport from the sign of an Integer id and read in enter.
     */
    private boolean mForced = false;

	final GalleryAdapter mGalleryAdapter = new GalleryAdapter(this);
	final EventOrPromotionAdapter mEventsAdapter = new EventOrPromotionAdapter(this, "event");
	final EventOrPromotionAdapter mPromotionsAdapter = new EventOrPromotionAdapter(this, "promotion");

	public PoiEntryScreen(InterfaceScreenActivity in)
	{
		super(in, R.layout.poi_entry);

		// tracker
		mGAName = "android/poi/entry";
	}

	@Override
	protected Template.TItem[] defineTemplate()
	{
		// The items are passed to the inherited defineTemplate overload, whose result is returned.
		Template.TItem[] items = new Template.TItem[] {
				// header bar
				new Template.TItem(R.id.tv_header, mEntry.name),

				// title
				new Template.TItem(R.id.tv_name, mEntry.name),
				new Template.TItem(R.id.tv_subcategory, mEntry.subCategory),
				// yesno, about
				new Template.TItem(R.id.tv_about, mEntry.about),
				new Template.TItem(R.id.tv_yesno, mEntry.yesno),

				// photos: events & promotions
				new Template.TItem(R.id.gallery, mGalleryAdapter),
				new Template.TItem(R.id.lv_events, mEventsAdapter),
				new Template.TItem(R.id.lv_promotions, mPromotionsAdapter),
				new Template.TItem(R.id.btn_favorite, mFavoriteRes, 10, "button favorite"),
				new Template.TItem(R.id.btn_favorite, mFavoriteTextRes, 2,
						"button favorite text"),
				new Template.TItem(R.id.btn_favorite, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						toggleFavorite();
					}
				}),
				new Template.TItem(R.id.btn_tell_a_friend, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Shares the entry as plain text, with the name as subject and the about
						// text as body, through a chooser titled with the tell_a_friend string.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, mEntry.name );
						intent.putExtra(Intent.EXTRA_TEXT, mEntry.about );
												 
						getContext().startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.tell_a_friend)));
					}
				}),
                new Template.TItem(R.id.container_quality, mQualityRes, 30),
                new Template.TItem(R.id.label_quality, true, 4534535),
                new Template.TItem(R.id.iv_quality, mQualityRes, 20),
                new Template.TItem(R.id.container_price, mPriceRes, 30),
                new Template.TItem(R.id.label_price, true, 4534535),
                new Template.TItem(R.id.iv_price, mPriceRes, 20),
                new Template.TItem(R.id.container_crowd, mCrowdRes, 30),
                new Template.TItem(R.id.label_crowd, true, 4534535),
                new Template.TItem(R.id.iv_crowd, mCrowdRes, 20),

		};

		return defineTemplate(items);
	}

	@Override
	public boolean onTransport(String from, Object data)
	{
		// transport the data only if we are not going back
		if (!isGoingBack())
		{
            // A PoiWrapper supplies its poi id; this path leaves mForced unchanged.
            if (data instanceof AbsPoiListScreen.PoiWrapper){
                mEntry.id.copy(((AbsPoiListScreen.PoiWrapper)data).poi.id);
            }else {
                // Any other data must be an Integer; for example -42 loads entry 42 with mForced
                // set, while 42 loads it with mForced cleared.
                int id = (Integer) data;
                // a negative id forces the entry screen to stay
                if (id < 0) {
                    id *= -1;
                    mForced = true;
                } else {
                    mForced = false;
                }
                mEntry.id.set(id);
            }
			requestRefresh();
		}

		return super.onTransport(from, data);
	}

	@Override
	public void enter()
	{
		super.enter();
		// Without the force flag, an entry with no phone, website, email or contact info, no image
		// flag, and empty yes/no, about, promotion and event data is passed straight on as a "map"
		// Transport. This reads the entry's own hasImage, not mHasImage from fill.
		if (!mForced && !mHasPhoneSeparator.get() && !mHasWebsiteSeparator.get() && !mHasEmailSeparator.get()
				&& !mHasContactInfo.get() && !mEntry.hasImage && mEntry.yesno.isEmpty() && mEntry.about.isEmpty()
				&& mEntry.promotions.isEmpty() && mEntry.events.isEmpty())
			forward(new Transport("map", mEntry));
	}

	@Override
	public void setData()
	{
		// load parent data
		mEntry.load();

		// load local information for this item
		mGalleryAdapter.setItems(mEntry.pictures);
		// These lists come from mEntry, so its load above must keep running before these calls.
		mEventsAdapter.setItems(mEntry.events);
		mPromotionsAdapter.setItems(mEntry.promotions);

		// set favorite resources
		mFavoriteRes.set(mEntry.isFavorite.get() ? R.drawable.flag_favorite : R.drawable.flag_favorite_not);
		// The same favorite rule is repeated in toggleFavorite, and both must stay in step.
		mFavoriteTextRes.set(mEntry.isFavorite.get() ? R.string.remove_from_favorite : R.string.add_to_favorite);

		// set rating resources; -1 is no rating and leaves 0, which hides the row
		mQualityRes.set(mEntry.quality.get() == -1 ? 0 : RATING_RESOURCES[mEntry.quality.get()]);
		mPriceRes.set(mEntry.price.get() == -1 ? 0 : RATING_RESOURCES[mEntry.price.get()]);
		mCrowdRes.set(mEntry.crowd.get() == -1 ? 0 : RATING_RESOURCES[mEntry.crowd.get()]);

		// The base setData runs after all values are in place.
		super.setData();
	}

	@Override
	public void fill()
	{
		// load images in the gallery
		mHasImage = false;
		// Each picture is fetched synchronously through ImageLoader from imagesUrl plus its url;
		// an empty url, a null result or any exception leaves that entry's bitmap null.
		for (CursorEntry e : mGalleryAdapter.getItems())
		{
			PoiEntry.CursorPictureEntry entry = (PoiEntry.CursorPictureEntry) e;
			Bitmap bitmap = null;
			try
			{
				if (!entry.url.isEmpty())
					bitmap = ImageLoader.getImage(Global.settings.imagesUrl + entry.url.get());
				if (bitmap != null)
					entry.bitmap = new BitmapDrawable(getContext().getResources(), bitmap);
				else
					entry.bitmap = null;
			}
			catch (Exception e1)
			{
				entry.bitmap = null;
			}

			if (entry.bitmap != null)
				mHasImage = true;
		}

		// set size
		View gallery = findViewById(R.id.gallery);
		ViewGroup.LayoutParams lp = gallery.getLayoutParams();
		// The gallery spans the screen width less 16 dips, and its height is that width times
		// 0.62250453; for example 1080 px at a multiplier of 3 gives 1032 by 642.
		lp.width = (int) (Global.getScreenWidth() - 16 * Global.getDipMultiplier());

		lp.height = (int) (lp.width * 0.62250453f);

		// add default image
		if (!mHasImage)
		{
			// With no picture loaded, the gallery is emptied and holds a single entry whose bitmap
			// is the drawable named by mEntry.defaultPicture, which must be a BitmapDrawable for
			// the cast.
			mGalleryAdapter.reset();
			PoiEntry.CursorPictureEntry defaultImageEntry = new PoiEntry.CursorPictureEntry();
			defaultImageEntry.bitmap = (BitmapDrawable) getContext().getResources().getDrawable(
					mEntry.defaultPicture.get().intValue());
			mGalleryAdapter.addItem(defaultImageEntry);
		}
		gallery.setLayoutParams(lp);

		// add points management to the gallery

		((Gallery) gallery).setOnItemSelectedListener(new Gallery.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> gallery, View selectedView, int position, long id)
			{
				try
				{
					// Rebuilds the position dots on each selection: image_points is cleared and,
					// only when the gallery has more than one item, gets one ImageView per item
					// with 3 dip side margins, the selected one using image_point_selected. Any
					// exception is ignored.
					ViewGroup cont = (ViewGroup) findViewById(R.id.image_points);
					cont.removeAllViewsInLayout();

					if (gallery.getCount() > 1)
					{
						for (int i = 0; i < gallery.getCount(); i++)
						{
							ImageView iv = new ImageView(getContext());

							iv.setImageResource(i == position ? R.drawable.image_point_selected : R.drawable.image_point);

							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							int m = (int) (3 * Global.getDipMultiplier());
							lp.setMargins(m, 0, m, 0);
							iv.setLayoutParams(lp);

							cont.addView(iv);
						}
					}
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// load event and promotion photos
		setPhotos(mEventsAdapter);
		setPhotos(mPromotionsAdapter);

		// Event and promotion drawables are loaded before the base fill so the row templates see
		// them; afterwards each list's container is hidden when that list is empty.
		super.fill();

		// manage hiding of events and promotions
		findViewById(R.id.container_events).setVisibility(mEventsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.container_promotions).setVisibility(
				mPromotionsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
	}

	private void setPhotos(EventOrPromotionAdapter adapter)
	{
		// Each item must be a CursorEventOrPromotionEntry; loadDrawable fills the bitmap that the
		// row template reads.
		for (CursorEntry e : adapter.getItems())
		{
			AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry entry = (AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry) e;
			entry.loadDrawable(getContext().getResources());
		}
	}

	@Override
	public void leave()
	{
		// remove bitmaps to free up memory
		super.leave();

		// Runs after the base leave and clears the gallery bitmaps, including a default picture,
		// then those of both lists.
		for (CursorEntry e : mGalleryAdapter.getItems())
			((PoiEntry.CursorPictureEntry) e).bitmap = null;

		removeBitmaps(mEventsAdapter);
		removeBitmaps(mPromotionsAdapter);
	}

	private void removeBitmaps(EventOrPromotionAdapter adapter)
	{
		for (CursorEntry e : adapter.getItems())
			((AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry) e).bitmap = null;
	}

	private void toggleFavorite()
	{
		// The new flag is written as 1 or 0 to the poi row with this id first; on a database
		// exception the trace is printed and the method returns, leaving the in-memory flag and
		// the button as they were.
		boolean value = !mEntry.isFavorite.get();
		try
		{
			Global.db.execSQL("UPDATE poi SET is_favorite='" + (value ? 1 : 0) + "' WHERE id='" + mEntry.id.get() + "'");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		mEntry.isFavorite.set(value);
		mFavoriteRes.set(mEntry.isFavorite.get() ? R.drawable.flag_favorite : R.drawable.flag_favorite_not);
		mFavoriteTextRes.set(mEntry.isFavorite.get() ? R.string.remove_from_favorite : R.string.add_to_favorite);
		// Only the two named button items are refilled, not the whole screen; then the screen
		// named more_favorites in the parent group is asked to refresh.
		refillItem("button favorite");
		refillItem("button favorite text");

		// notify favorite list that it must reload
		getParentGroup().findScreen("more_favorites").requestRefresh();
	}

	class EventOrPromotionAdapter extends TemplateListAdapter<CursorEntry>
	{
		/**
		 * Either "event" or "promotion"; it picks the fallback drawable and forms the Transport
		 * name, such as "event_entry".
		 */
		final String type;

		public EventOrPromotionAdapter(AbsScreen in, String type)
		{
			super(in, R.layout.event_list_row);

			this.type = type;
		}

		@Override
		protected ds.framework.template.Template.TItem[] defineRowTemplate(CursorEntry row, int position)
		{
			// A loaded bitmap is bound directly; otherwise the default drawable id for the type is
			// bound. The Transport carries the whole row and is bound to id 0.
			return new Template.TItem[] {
					((AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry) row).bitmap != null
							? new Template.TItem(R.id.iv_image,
									((AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry) row).bitmap, 21)
							: new Template.TItem(R.id.iv_image,
									Integer.valueOf("event".equals(type) ? R.drawable.default_event : R.drawable.default_promotion), 20),
					new Template.TItem(R.id.tv_name, true, 4534535),
					new Template.TItem(R.id.tv_name, ((AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry) row).name),
					new Template.TItem(R.id.tv_date, true, 4534535),
					new Template.TItem(R.id.tv_date, ((AbsEventOrPromotionListLoader.CursorEventOrPromotionEntry) row).finalDate),
					new Template.TItem(0, new Transport(type + "_entry", row), 100), };
		}

	}

	class GalleryAdapter extends TemplateListAdapter<CursorEntry>
	{
		public GalleryAdapter(AbsScreen in)
		{
			super(in, R.layout.poi_gallery_image);
		}

		@Override
		protected Template.TItem[] defineRowTemplate(CursorEntry row, int position)
		{
			// The bitmap may be null for a picture that failed while another one loaded, since the
			// default picture is added only when none loaded.
			return new Template.TItem[] { new Template.TItem(R.id.iv_image, ((PoiEntry.CursorPictureEntry) row).bitmap,
					21), };
		}

	}

}
