/*
 * Holds a single event together with its description, loaded by id through EventEntryLoader. When
 * dateId is set, the query is narrowed to that one event_date row, so a multi-date event yields
 * the chosen occurrence.
 */
package com.elsaria.fashionstreet.data;

import ds.framework.data.CursorEntryLoader;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

public class EventEntry extends EventListLoader.CursorEventEntry
{
	@Override
	public void defineFields()
	{
		super.defineFields();
		addField(new Field("event.description", description));
	}

	public void load()
	{
		new EventEntryLoader().loadEntry(this);
	}

	class EventEntryLoader extends CursorEntryLoader
	{
		@Override
		protected TableSelect createBaseQuery()
		{
			TableSelect query = new TableSelect("event", "event");
			// mType here is the inherited field, which the CursorEventEntry constructor sets to
			// "event".
			query.join("poi", "poi", "LEFT", new Condition(mType + ".poi_id",
					"poi.id"));
			query.join("category_or_type", "cat", "LEFT", new Condition(
					"poi.category", "cat.id"));
			query.join("event_date", "event_date", "LEFT", new Condition(
					"event.id", "event_date.event_id"));
			query.orderBy("event_date.date");
			query.orderBy("event_date.time");
			return query;
		}

		@Override
		public void loadById(int id)
		{
			mQuery.filterById(id);
			// An empty dateId lets any date row of the event match, taken in date and time order.
			if (!dateId.isEmpty())
			{
				mQuery.filter(new Condition("event_date.id", dateId.get()));
			}

			load();
		}
	}
}
