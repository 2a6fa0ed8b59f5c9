/*
 * Loads event lists with one entry per event date and turns raw dates into display strings.
 * createBaseQuery extends the shared event or promotion query with the event_date join. For each
 * row, CursorEventEntry.fill decides whether the event has ended: if so, it writes REMOVE into
 * date so that loadList drops the entry. Otherwise it builds the formatted date, finalDate and a
 * relative label from findEventDate. The label falls back to an English literal whenever the
 * string resource lookup throws.
 */
package com.elsaria.fashionstreet.data;

import android.util.Log;

import com.elsaria.fashionstreet.Defines;

import ds.framework.Global;
import ds.framework.common.IDate;
import ds.framework.datatypes.WInteger;
import ds.framework.datatypes.WString;
import ds.framework.db.Condition;
import ds.framework.db.TableSelect;

import java.util.TimeZone;

public class EventListLoader extends AbsEventOrPromotionListLoader
{
	public EventListLoader()
	{
		// Makes the inherited query use the event table and event_date.date as its date column.
		mType = "event";
	}

	public TableSelect createBaseQuery()
	{
		TableSelect query = super.createBaseQuery();
		// The join yields one row per event_date, and the filter drops rows whose date is an empty
		// string.
		query.join("event_date", "event_date", "LEFT", new Condition("event.id",
				"event_date.event_id"));
		query.filter(new Condition("event_date.date", "<>", "''"));
		query.orderBy("event_date.time");
		return query;
	}

	@Override
	public CursorEventEntry getRowEntry()
	{
		return new CursorEventEntry();
	}

	// Az esemény dátumához tartozó relatív címke (ma, holnap, ezen a héten,
	// egy hónapon belül), vagy null
	static String findEventDate(IDate date, IDate dateTo)
	{
		// This literal stays as the result when a TODAY branch's resource lookup throws.
		String eventDate = "TODAY";

		// Only the date-only path passes dateTo. A multi-day event whose start has already passed
		// is therefore labelled today while it runs, and timed events, which pass null, skip this
		// branch.
		if (dateTo != null && date.isBeforeNow())
		{
			try
			{
				eventDate = Global
						.getCurrentActivity()
						.getString(
								com.elsaria.fashionstreet.R.string.TODAY);
			}
			catch (Throwable t)
			{
			}
		}
		else if (date.isToday())
		{
			try
			{
				eventDate = Global
						.getCurrentActivity()
						.getString(
								com.elsaria.fashionstreet.R.string.TODAY);
			}
			catch (Throwable t)
			{
			}
		}
		else if (date.isTomorrow())
		{
			// The literal is kept as the label if Global.getCurrentActivity or getString throws.
			eventDate = "TOMORROW";
			try
			{
				eventDate = Global
						.getCurrentActivity()
						.getString(
								com.elsaria.fashionstreet.R.string.TOMORROW);
			}
			catch (Throwable t)
			{
			}
		}
		else if (date.isThisWeek())
		{
			eventDate = "THIS WEEK";
			try
			{
				eventDate = Global
						.getCurrentActivity()
						.getString(
								com.elsaria.fashionstreet.R.string.THIS_WEEK);
			}
			catch (Throwable t)
			{
			}
		}
		else
		{
			IDate now = new IDate();

			now.setTimezone(TimeZone.getTimeZone(Defines.TIMEZONE));
			long diffTillNow = now.differenceTillNow(date);

			// The window is 30 × 24 × 3,600,000 = 2,592,000,000 ms. A difference above minus that
			// gives WITHIN A MONTH, and anything else returns null.
			if (diffTillNow > -30L * 24 * 3600000)
			{
				eventDate = "WITHIN A MONTH";
				try
				{
					eventDate = Global
							.getCurrentActivity()
							.getString(
									com.elsaria.fashionstreet.R.string.WITHIN_A_MONTH);
				}
				catch (Throwable t)
				{
				}
			}
			else
			{
				eventDate = null;
			}
		}
		return eventDate;
	}

	public static class CursorEventEntry extends CursorEventOrPromotionEntry
	{
		public final WString time = new WString();
		public final WString timeTo = new WString();
		public final WInteger dateId = new WInteger();

		public CursorEventEntry()
		{
			mType = "event";
		}

		/**
		 * Column names match the aliases from createBaseQuery: event, event_date, poi and cat.
		 */
		public void defineFields()
		{
			addFields(new Field("event.id", id),
					new Field("event_date.id", dateId), new Field(
							"event.poi_id", poiId), new Field("poi.name",
							poiName), new Field("event.name", name), new Field(
							"cat.name", category), new Field("event.picture",
							picture), new Field("event_date.date_to", dateTo),
					new Field("event_date.date", date), new Field(
							"event_date.time", time), new Field(
							"event_date.time_to", timeTo));
		}

		@Override
		public void fill()
		{
			super.fill();

			// With no end date, finalDate is cleared and the entry keeps its raw date and is never
			// marked for removal.
			if (dateTo.isEmpty())
			{
				finalDate.reset();
			}
			else
			{
				IDate momentumDateTo = new IDate();
				IDate momentumNow = new IDate();

				momentumDateTo.setTimezone(TimeZone
						.getTimeZone(Defines.TIMEZONE));
				momentumNow.setTimezone(TimeZone.getTimeZone(Defines.TIMEZONE));

				Log.e("events", date.get());

				// With a start and an end time, the entry expires at date_to plus time_to. Without
				// both, it expires at 23:59:59 of date_to.
				if (!time.isEmpty() && !timeTo.isEmpty())
				{
					try
					{
						momentumDateTo.setDateTime(dateTo.get() + " "
								+ timeTo.get(), "yyyy-MM-dd HH:mm");
						long diffTillNow = momentumNow
								.differenceTillNow(momentumDateTo);

						// A positive difference means the end has passed, so date becomes REMOVE
						// and loadList later drops the entry.
						if (diffTillNow > 0L)
						{
							date.set("REMOVE");
						}
						else
						{
							momentumDateTo.setDateTime(date.get() + " "
									+ time.get(), "yyyy-MM-dd HH:mm");
							eventDate = EventListLoader.findEventDate(
									momentumDateTo, null);
							iDate.setDateTime(date.get() + " " + time.get(),
									"yyyy-MM-dd HH:mm");
							iDateTo.setDateTime(dateTo.get() + " "
									+ timeTo.get(), "yyyy-MM-dd HH:mm");

							date.set(iDate.getDateString());

							// Keeps the first five characters, the HH:mm part, for display.
							time.set(time.get().substring(0, 5));
							timeTo.set(timeTo.get().substring(0, 5));

							// Timestamps are compared with an 86400 offset. For a start of 10:00
							// and an end of 18:00 the same day, the end is below start plus 86400
							// and differs from the start, so both times are shown. An end equal to
							// the start, or a day or more later, shows only the start time.
							if (iDateTo.getTimestamp() < (iDate.getTimestamp() + 86400)
									&& iDateTo.getTimestamp() != iDate
											.getTimestamp())
							{
								finalDate.set(iDate.getDateString() + " @ "
										+ time.get() + " - " + timeTo.get());
								// Cuts the last six characters from the formatted date before the
								// time is appended.
								String _date = date.get().substring(0,
										date.length() - 6);
								date.set(_date + " @ " + time.get() + " - "
										+ timeTo.get());
							}
							else
							{
								finalDate.set(iDate.getDateString() + " @ "
										+ time.get());
								String _date = date.get().substring(0,
										date.length() - 6);
								date.set(_date + " @ " + time.get());
							}
						}
					}
					catch (Exception e)
					{
						finalDate.reset();
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						// Date-only entries stay listed until 23:59:59 of their end day.
						momentumDateTo.setDateTime(
								dateTo.get() + " " + "23:59:59",
								"yyyy-MM-dd HH:mm:ss");
						long diffTillNow = momentumNow
								.differenceTillNow(momentumDateTo);

						if (diffTillNow > 0L)
						{
							date.set("REMOVE");
						}
						else
						{
							iDate.setDateTime(date.get(), "yyyy-MM-dd");
							iDateTo.setDateTime(dateTo.get(), "yyyy-MM-dd");
							eventDate = EventListLoader.findEventDate(iDate,
									iDateTo);

							iDateTo.setDateTime(dateTo.get(), "yyyy-MM-dd");

							date.set(iDate.getDateString());
							dateTo.set(iDateTo.getDateString());

							// finalDate keeps the full formatted range, while date gets the
							// shortened form built below.
							finalDate.set(date.get() + " - " + dateTo.get());
							String _date = date.get().substring(0,
									date.length() - 6);
							String _dateTo = dateTo.get().substring(0,
									dateTo.length() - 6);
							date.set(_date + " - " + _dateTo);
						}
					}
					catch (Exception e)
					{
						finalDate.reset();
						e.printStackTrace();
					}
				}
			}
		}
	}
}
