/*
 * Runs two screens in one group: CategoryScreen lists "All places" and then the search_category
 * names, and DetailedScreen keeps the filter choices for the chosen category. A category row
 * reaches DetailedScreen through a "search_detailed" transport carrying its name. Both screens end
 * in apply, which hands the values to the container, sets the left list's category and then closes
 * the pane. Closing refreshes the list, so the values are in place before the refresh.
 */
package com.elsaria.fashionstreet.screen;

import android.view.View;

import com.elsaria.fashionstreet.R;
import com.elsaria.fashionstreet.data.CategoryEntry;
import com.elsaria.fashionstreet.data.PoiListLoader;
import com.elsaria.fashionstreet.data.PoiListLoader.OptionYesno;
import com.elsaria.fashionstreet.data.SearchOptionListLoader;
import com.elsaria.fashionstreet.template.Template.TItem;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.datatypes.Transport;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.db.TableSelect;
import ds.framework.screen.AbsScreen;
import ds.framework.screen.SubScreenGroup;
import ds.framework.widget.TemplateListAdapter;

import java.util.ArrayList;

/**
 * The search pane of the places: a category, then its distance, rating, yes/no and type filters,
 * from the search tables. "Show" stages the values in the container and closes the pane.
 */
public class SearchPoiScreenGroup extends SubScreenGroup
{
	/**
	 * Kilometre values, matched by index with DISTANCE_BUTTONS.
	 */
	private static final int[] DISTANCES = {1, 5, 10, 30};
	private static final int[] DISTANCE_BUTTONS = {R.id.btn_distance_1, R.id.btn_distance_5, R.id.btn_distance_10,
			R.id.btn_distance_30};
	/** Quality, price, crowd: container, levels 1 to 3, less, more, remove. */
	private static final int[][] RATING_BUTTONS = {
			{R.id.container_quality_outer, R.id.btn_quality_1, R.id.btn_quality_2, R.id.btn_quality_3,
					R.id.btn_quality_less, R.id.btn_quality_more, R.id.btn_remove_quality},
			{R.id.container_price_outer, R.id.btn_price_1, R.id.btn_price_2, R.id.btn_price_3, R.id.btn_price_less,
					R.id.btn_price_more, R.id.btn_remove_price},
			{R.id.container_crowd_outer, R.id.btn_crowd_1, R.id.btn_crowd_2, R.id.btn_crowd_3, R.id.btn_crowd_less,
					R.id.btn_crowd_more, R.id.btn_remove_crowd}};

	/**
	 * Its mLeftScreen must be an AbsPoiListScreen, because apply casts it.
	 */
	private final PoiListContainerScreen mContainer;

	public SearchPoiScreenGroup(PoiListContainerScreen container, int containerFrameId)
	{
		super(container, containerFrameId);
		mContainer = container;
		addScreen("search_category", new CategoryScreen());
		addScreen("search_detailed", new DetailedScreen());
	}

	private void apply(String category, int distance, int[] values, int[] vers, ArrayList<OptionYesno> yesnos,
			String type)
	{
		// Index 0 is quality, 1 price and 2 crowd, the same order as RATING_BUTTONS and
		// mHasRating.
		mContainer.setSearchValues(distance, values[0], vers[0], values[1], vers[1], values[2], vers[2], yesnos, type);
		((AbsPoiListScreen) mContainer.mLeftScreen).setCategoryFilter(category);
		mContainer.closeSearch();
	}

	private static int background(boolean selected)
	{
		// The active and normal tab drawables mark chosen and unchosen buttons.
		return selected ? R.drawable.top_tab_active : R.drawable.top_tab_normal;
	}

	/**
	 * All places, or a category to search in.
	 */
	class CategoryScreen extends AbsScreen
	{
		private final TemplateListAdapter<String> mAdapter = new TemplateListAdapter<String>(this,
				R.layout.search_category_row)
		{
			@Override
			protected TItem[] defineRowTemplate(final String row, int position)
			{
				// The null row stands for all places; tapping it clears every filter and the
				// category at once instead of opening DetailedScreen.
				return new TItem[] {new TItem(R.id.tv_name, row == null ? getContext().getString(R.string.s_All_Places) : row),
						new TItem(0, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (row == null)
									apply(null, -1, new int[] {-1, -1, -1}, new int[] {-1, -1, -1}, null, "");
								else
									transport(new Transport("search_detailed", row));
							}
						})};
			}
		};

		CategoryScreen()
		{
			super(SearchPoiScreenGroup.this.mIn, R.layout.search_category);
		}

		@Override
		protected TItem[] defineTemplate()
		{
			return new TItem[] {new TItem(R.id.lv_list, mAdapter)};
		}

		@Override
		public void setData()
		{
			ArrayList<String> names = new ArrayList<String>();
			// null is put first so that it becomes the all-places row.
			names.add(null);
			// A one-off loader reads all search_category rows by name as CategoryEntry rows.
			for (CursorEntry entry : new CursorEntryListLoader()
			{
				@Override
				protected TableSelect createBaseQuery()
				{
					TableSelect query = new TableSelect("search_category");
					query.orderBy("name");
					return query;
				}

				@Override
				public CursorEntry getRowEntry()
				{
					return new CategoryEntry();
				}
			}.loadList())
				names.add(((CategoryEntry) entry).name.get());
			mAdapter.setItems(names);
		}
	}

	/**
	 * The filters of one category.
	 */
	class DetailedScreen extends AbsScreen
	{
		/**
		 * Filled by name in setData; its id picks the yes/no and type options, and its flags pick
		 * the rating sections.
		 */
		private final CategoryEntry mCategory = new CategoryEntry();
		private final WString mCategoryName = new WString();
		/**
		 * Pane state, where -1 or empty means off, with the same meanings as the PoiListLoader
		 * filters; it is kept when the same category is opened again.
		 */
		private int mDistance = -1;
		private final int[] mValues = {-1, -1, -1};
		private final int[] mVers = {-1, -1, -1};
		private final ArrayList<OptionYesno> mYesnos = new ArrayList<OptionYesno>();
		private String mType = "";
		private final WBoolean[] mHasRating = {new WBoolean(), new WBoolean(), new WBoolean()};
		private final WInteger[] mDistanceMarks = new WInteger[DISTANCES.length];
		/**
		 * Rows are quality, price and crowd; columns are levels 1 to 3, less and more, which are
		 * the buttons ids[1] to ids[5] of RATING_BUTTONS.
		 */
		private final WInteger[][] mRatingMarks = new WInteger[3][5];

		private final TemplateListAdapter<OptionYesno> mOptionAdapter = new TemplateListAdapter<OptionYesno>(this,
				R.layout.search_with_without_row)
		{
			@Override
			protected TItem[] defineRowTemplate(final OptionYesno row, int position)
			{
				// contains compares by identity, since OptionYesno has no equals, so only the very
				// row objects added by taps count as chosen.
				boolean chosen = mYesnos.contains(row);
				return new TItem[] {new TItem(R.id.label, row.name),
						new TItem(R.id.btn_with, background(chosen && row.with), 10),
						new TItem(R.id.btn_without, background(chosen && !row.with), 10),
						new TItem(R.id.btn_with, choose(row, true)), new TItem(R.id.btn_without, choose(row, false))};
			}

			private View.OnClickListener choose(final OptionYesno row, final boolean with)
			{
				return new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A second tap on the same choice takes it back.
						if (mYesnos.contains(row) && row.with == with)
							mYesnos.remove(row);
						else if (!mYesnos.contains(row))
							mYesnos.add(row);
						// Set in every case, so switching from with to without keeps the option
						// chosen and flips it. Example: on an unchosen row, tapping with adds it;
						// tapping with again removes it; tapping without instead keeps it with
						// with false.
						row.with = with;
						notifyDataSetChanged();
					}
				};
			}
		};

		private final TemplateListAdapter<String> mTypeAdapter = new TemplateListAdapter<String>(this,
				R.layout.search_detailed_row)
		{
			@Override
			protected TItem[] defineRowTemplate(final String row, int position)
			{
				return new TItem[] {new TItem(R.id.tv_name, row), new TItem(R.id.tv_name, background(row.equals(mType)), 10),
						new TItem(0, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// One type at most: tapping the chosen type clears it, and tapping
								// any other replaces it.
								mType = row.equals(mType) ? "" : row;
								notifyDataSetChanged();
							}
						})};
			}
		};

		DetailedScreen()
		{
			super(SearchPoiScreenGroup.this.mIn, R.layout.search_detailed);
			for (int i = 0; i < mDistanceMarks.length; i++)
				mDistanceMarks[i] = new WInteger();
			for (WInteger[] marks : mRatingMarks)
				for (int i = 0; i < marks.length; i++)
					marks[i] = new WInteger();
		}

		@Override
		public boolean onTransport(String from, Object data)
		{
			// The state resets only when a different category arrives, so returning to the same
			// one keeps the choices.
			if (!isGoingBack() && data != null && !mCategoryName.equals((String) data))
			{
				mCategoryName.set((String) data);
				mDistance = -1;
				for (int i = 0; i < 3; i++)
					mValues[i] = mVers[i] = -1;
				mYesnos.clear();
				mType = "";
				requestRefresh();
			}
			return super.onTransport(from, data);
		}

		@Override
		public void setData()
		{
			mCategory.name.set(mCategoryName.get());
			mCategory.load();
			mHasRating[0].set(mCategory.hasQuality.get());
			mHasRating[1].set(mCategory.hasPrice.get());
			mHasRating[2].set(mCategory.hasCrowd.get());
			ArrayList<OptionYesno> options = new ArrayList<OptionYesno>();
			// Options are rebuilt with with set to true on every setData.
			for (String name : new SearchOptionListLoader("search_yesno", mCategory.id.get()).loadNames())
				options.add(new OptionYesno(name, true));
			mOptionAdapter.setItems(options);
			mTypeAdapter.setItems(new SearchOptionListLoader("search_type", mCategory.id.get()).loadNames());
			mark();
		}

		/**
		 * Sets the chosen buttons' backgrounds.
		 */
		private void mark()
		{
			for (int i = 0; i < DISTANCES.length; i++)
				mDistanceMarks[i].set(background(DISTANCES[i] == mDistance));
			for (int r = 0; r < 3; r++)
			{
				for (int level = 0; level < 3; level++)
					mRatingMarks[r][level].set(background(mValues[r] == level + 1));
				mRatingMarks[r][3].set(background(mVers[r] == PoiListLoader.LESS));
				mRatingMarks[r][4].set(background(mVers[r] == PoiListLoader.MORE));
			}
			// Refills the items tagged "marks", which are the button backgrounds.
			refillItem("marks");
		}

		/**
		 * A rating below 0 means a distance button. For a rating, value 0 keeps the level and ver
		 * 0 keeps the mode; value -1 clears both, and a second tap on the chosen mode turns it
		 * off. Example: level 2 then more gives 2 with MORE, so rating >= 2; more again leaves 2
		 * with -1, an exact match; remove gives -1 and -1. A mode tapped with no level leaves the
		 * value at -1, so no filter applies.
		 */
		private TItem click(int id, final int rating, final int value, final int ver)
		{
			return new TItem(id, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (rating < 0)
						mDistance = value;
					else
					{
						mValues[rating] = value == 0 ? mValues[rating] : value;
						mVers[rating] = value == -1 ? -1 : ver == 0 ? mVers[rating] : mVers[rating] == ver ? -1 : ver;
					}
					mark();
				}
			});
		}

		@Override
		protected TItem[] defineTemplate()
		{
			ArrayList<TItem> items = new ArrayList<TItem>();
			items.add(new TItem(R.id.tv_filter_category, mCategoryName));
			for (int i = 0; i < DISTANCES.length; i++)
			{
				// A distance is replaced, not toggled; only the remove button turns it off.
				items.add(click(DISTANCE_BUTTONS[i], -1, DISTANCES[i], 0));
				items.add(new TItem(DISTANCE_BUTTONS[i], mDistanceMarks[i], 10, "marks"));
			}
			items.add(click(R.id.btn_remove_distance, -1, -1, 0));
			for (int r = 0; r < 3; r++)
			{
				int[] ids = RATING_BUTTONS[r];
				// Binds each rating's container to whether the category has that rating.
				items.add(new TItem(ids[0], mHasRating[r], 30));
				for (int level = 0; level < 3; level++)
					items.add(click(ids[level + 1], r, level + 1, 0));
				items.add(click(ids[4], r, 0, PoiListLoader.LESS));
				items.add(click(ids[5], r, 0, PoiListLoader.MORE));
				items.add(click(ids[6], r, -1, 0));
				// The remove button, ids[6], gets no mark.
				for (int i = 0; i < 5; i++)
					items.add(new TItem(ids[i + 1], mRatingMarks[r][i], 10, "marks"));
			}
			items.add(new TItem(R.id.lv_options, mOptionAdapter));
			items.add(new TItem(R.id.lv_sublist, mTypeAdapter));
			items.add(new TItem(R.id.btn_show, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The yes/no list is copied, so later taps in the pane do not add to or remove
					// from what was applied.
					apply(mCategoryName.get(), mDistance, mValues, mVers, new ArrayList<OptionYesno>(mYesnos), mType);
				}
			}));
			return items.toArray(new TItem[items.size()]);
		}
	}
}
