/*
 * Sets the shared event-or-promotion loader and row to the promotion type and maps the promotion
 * columns onto the shared row fields. fill() turns the raw yyyy-MM-dd strings into the displayed
 * date text, or, once the end has passed, puts "REMOVE" in date.
 */
package com.elsaria.fashionstreet.data;

import com.elsaria.fashionstreet.Defines;

import ds.framework.common.IDate;

import java.text.ParseException;
import java.util.TimeZone;

public class PromotionListLoader extends AbsEventOrPromotionListLoader
{
	public PromotionListLoader()
	{
		mType = "promotion";
	}

	@Override
	public CursorPromotionEntry getRowEntry()
	{
		return new CursorPromotionEntry();
	}

	public static class CursorPromotionEntry extends CursorEventOrPromotionEntry
	{
		public CursorPromotionEntry()
		{
			mType = "promotion";
		}

		@Override
		public void defineFields()
		{
			addFields(new Field("promotion.id", id), new Field("promotion.poi_id", poiId),
					new Field("poi.name", poiName), new Field("promotion.name", name),
					new Field("cat.name", category), new Field("promotion.picture", picture),
					new Field("promotion.date_to", dateTo), new Field("promotion.date", date));
		}

		/**
		 * A promotion whose date_to has passed (Budapest time, end of day) is marked "REMOVE";
		 * otherwise finalDate shows its dates.
		 */
		@Override
		public void fill()
		{
			try
			{
				if (!dateTo.isEmpty())
				{
					IDate end = new IDate();
					end.setTimezone(TimeZone.getTimeZone(Defines.TIMEZONE));
					end.setDateTime(dateTo.get() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
					// The check runs before any formatting, so a passed promotion gets no
					// finalDate and has its date replaced.
					if (new IDate().differenceTillNow(end) > 0L)
					{
						date.set("REMOVE");
						return;
					}
					iDateTo.setDateTime(dateTo.get(), "yyyy-MM-dd");
					finalDateTo.set(iDateTo.getDateString());
				}
				iDate.setDateTime(date.get(), "yyyy-MM-dd");
				// With no date_to, finalDate is only the start date; otherwise it is the start, "
				// - ", then the end.
				finalDate.set(finalDateTo.isEmpty() ? iDate.getDateString()
						: iDate.getDateString() + " - " + finalDateTo.get());
			}
			catch (ParseException e)
			{
				// Any date that does not parse resets finalDate, including a start date that fails
				// after date_to parsed.
				finalDate.reset();
			}
		}
	}
}
