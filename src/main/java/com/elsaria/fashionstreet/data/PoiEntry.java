/*
 * Loads the full detail record of one poi. load fills the base columns through PoiEntryLoader,
 * which joins category_or_type twice, as category and as type. If related data is requested, it
 * then loads the poi's pictures, events and promotions through three loaders, each filtered by the
 * poi id. When no picture rows exist, one fallback picture from the type default, or else the
 * category default, is added and hasImage becomes false. defaultPicture is set to a drawable
 * resource on every load.
 */
package com.elsaria.fashionstreet.data;

import android.graphics.drawable.BitmapDrawable;

import com.elsaria.fashionstreet.R;

import ds.framework.data.CursorEntry;
import ds.framework.data.CursorEntryList;
import ds.framework.data.CursorEntryListLoader;
import ds.framework.data.CursorEntryLoader;
import ds.framework.datatypes.WBoolean;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

public class PoiEntry extends PoiListLoader.CursorPoiEntry
{
	/**
	 * Set by load(true): true only when picture rows exist, and false when the list is empty or
	 * holds a fallback.
	 */
	public boolean hasImage;

	public final WString about = new WString();
	public final WString moreinfo = new WString();
	public final WInteger price = new WInteger();
	public final WInteger quality = new WInteger();
	public final WInteger crowd = new WInteger();
	public final WString yesno = new WString();

	public final WString phone = new WString();
	public final WString web = new WString();
	public final WString email = new WString();
	public final WString address = new WString();
	public final WBoolean isFavorite = new WBoolean();

	public final CursorEntryList pictures = new CursorEntryList();

	public final WString catDefpic = new WString();
	public final WString typeDefpic = new WString();
	public final WInteger defaultPicture = new WInteger();

	public final CursorEntryList events = new CursorEntryList();
	public final CursorEntryList promotions = new CursorEntryList();

	@Override
	public void defineFields()
	{
		// Names like category.* and type.* refer to the two aliases joined in PoiEntryLoader.
		addFields(new Field("poi.id", id), new Field("poi.name", name),
				new Field("category.name", category), new Field("type.name",
						subCategory), new Field("category.icon", catIcon),
				new Field("type.icon", typeIcon), new Field(
						"category.cat_defpic", catDefpic), new Field(
						"type.type_defpic", typeDefpic), new Field("poi.notes",
						about), new Field("poi.moreinfo", moreinfo), new Field(
						"poi.rating_price", price), new Field(
						"poi.rating_quality", quality), new Field(
						"poi.rating_crowd", crowd), new Field("poi.yesno",
						yesno), new Field("poi.phone", phone), new Field(
						"poi.web", web), new Field("poi.email", email),
				new Field("poi.address", address), new Field(
						"poi.gps_latitude", latitude), new Field(
						"poi.gps_longitude", longitude), new Field(
						"poi.is_favorite", isFavorite), new Field("poi.icon",
						icon));
	}

	@Override
	public void load()
	{
		// The no-argument load always fetches pictures, events and promotions as well.
		load(true);
	}

	public void load(boolean loadRelated)
	{
		new PoiEntryLoader().loadEntry(this);

		if (loadRelated)
		{
			new PoiEntryPictureListLoader(id.get()).loadList(pictures);

			hasImage = true;

			if (pictures.isEmpty())
			{
				hasImage = false;
				// The type default wins over the category default, and if both are empty the
				// pictures list stays empty.
				if (!typeDefpic.isEmpty())
				{
					CursorPictureEntry entry = new CursorPictureEntry();
					entry.url.copy(typeDefpic);
					pictures.add(entry);
				}
				else if (!catDefpic.isEmpty())
				{
					CursorPictureEntry entry = new CursorPictureEntry();
					entry.url.copy(catDefpic);
					pictures.add(entry);
				}
			}

			// These loaders inherit the visibility conditions and REMOVE pruning of the event and
			// promotion list loaders, plus a poi id condition.
			new PoiEntryEventListLoader(id.get()).loadList(events);
			new PoiEntryPromotionListLoader(id.get()).loadList(promotions);
		}

		// Set whether or not related data was loaded.
		defaultPicture.set(R.drawable.default_poi);
	}

	class PoiEntryLoader extends CursorEntryLoader
	{
		@Override
		protected TableSelect createBaseQuery()
		{
			TableSelect query = new TableSelect("poi", "poi");
			query.distinct(true);
			query.join("category_or_type", "category", "LEFT", new Condition(
					"category.id", "poi.category"));
			query.join("category_or_type", "type", "LEFT", new Condition(
					"type.id", "poi.category_type1"));
			return query;
		}
	}

	class PoiEntryPictureListLoader extends CursorEntryListLoader
	{
		private int poiId;

		public PoiEntryPictureListLoader(int poiId)
		{
			this.poiId = poiId;
		}

		@Override
		public TableSelect createBaseQuery()
		{
			// Only this poi's pictures are read, ordered on main with the false flag, then by url.
			TableSelect query = new TableSelect("picture");
			query.filter(new Condition("poi_id", poiId));
			query.orderBy("main", false);
			query.orderBy("url");
			return query;
		}

		@Override
		public CursorPictureEntry getRowEntry()
		{
			return new CursorPictureEntry();
		}
	}

	class PoiEntryEventListLoader extends EventListLoader
	{
		private int poiId;

		public PoiEntryEventListLoader(int poiId)
		{
			this.poiId = poiId;
		}

		@Override
		public TableSelect createBaseQuery()
		{
			TableSelect query = super.createBaseQuery();
			query.filter(new Condition("event.poi_id", poiId));
			return query;
		}

		@Override
		public EventEntry getRowEntry()
		{
			// Returns EventEntry so each row also maps event.description.
			return new EventEntry();
		}
	}

	class PoiEntryPromotionListLoader extends PromotionListLoader
	{
		private int poiId;

		public PoiEntryPromotionListLoader(int poiId)
		{
			this.poiId = poiId;
		}

		@Override
		public TableSelect createBaseQuery()
		{
			TableSelect query = super.createBaseQuery();
			query.filter(new Condition("promotion.poi_id", poiId));
			return query;
		}

		@Override
		public PromotionEntry getRowEntry()
		{
			return new PromotionEntry();
		}
	}

	/**
	 * This is the poi's own picture row type, separate from PictureListLoader.CursorPictureEntry,
	 * and it adds a bitmap slot to the url.
	 */
	public static class CursorPictureEntry extends CursorEntry
	{
		public final WString url = new WString();
		public BitmapDrawable bitmap;

		@Override
		public void defineFields()
		{
			addFields(new Field("url", url));
		}
	}
}
