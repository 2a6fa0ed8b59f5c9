/*
 * Extends the promotion list row with its description and loads the full row through a one-off
 * CursorEntryLoader. The loader's joins use the aliases poi and cat, which the inherited fields
 * poi.name and cat.name refer to, so the two must change together.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntryLoader;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

public class PromotionEntry extends PromotionListLoader.CursorPromotionEntry
{
	@Override
	public void defineFields()
	{
		super.defineFields();
		addField(new Field("promotion.description", description));
	}

	@Override
	public void load()
	{
		new PromotionEntryLoader().loadEntry(this);
	}

	class PromotionEntryLoader extends CursorEntryLoader
	{
		@Override
		protected TableSelect createBaseQuery()
		{
			TableSelect query = new TableSelect("promotion", "promotion");
			query.join("poi", "poi", "LEFT", new Condition("promotion.poi_id", "poi.id"));
			query.join("category_or_type", "cat", "LEFT", new Condition("poi.category", "cat.id"));
			return query;
		}
	}
}
