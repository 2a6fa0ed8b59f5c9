/*
 * Wraps one Calendar, with Monday as the first day of the week, whose time zone drives every
 * reading: parsing, formatting and the day questions all use it. Call setTimezone before
 * setDateTime, because the value is parsed in whatever zone the calendar has at that moment.
 * Today, tomorrow and this week are decided by comparing the midnight of this date with the
 * midnight of the present, both taken in that same zone.
 */
package ds.framework.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A moment in time, read and compared in its own time zone (the device's unless set).
 */
public class IDate {
	private final Calendar mCalendar = Calendar.getInstance();

	public IDate() {
		mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
	}

	public void setTimezone(TimeZone timeZone) {
		mCalendar.setTimeZone(timeZone);
	}

	public void setDateTime(String value, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Without this the pattern would be read in the device zone, not in the zone set by
		// setTimezone.
		format.setTimeZone(mCalendar.getTimeZone());
		// Parsing is strict, so a value such as day 32 throws ParseException instead of rolling
		// over into the next month.
		format.setLenient(false);
		mCalendar.setTime(format.parse(value));
	}

	/**
	 * Milliseconds from other to this date: positive when other is earlier. Called on the present,
	 * it is positive when other has passed.
	 */
	public long differenceTillNow(IDate other) {
		return mCalendar.getTimeInMillis() - other.mCalendar.getTimeInMillis();
	}

	public boolean isBeforeNow() {
		// Compares against the system clock, so the calendar's zone plays no part here.
		return mCalendar.getTimeInMillis() < System.currentTimeMillis();
	}

	public boolean isToday() {
		return daysFromToday() == 0;
	}

	public boolean isTomorrow() {
		return daysFromToday() == 1;
	}

	/**
	 * From today to the end of this week (Monday to Sunday).
	 */
	public boolean isThisWeek() {
		Calendar today = today();
		// Days left from today to Sunday: on Monday (2) it gives (1 - 2 + 7) % 7 = 6, and on
		// Sunday it gives 0, so only today counts.
		int daysLeft = (Calendar.SUNDAY - today.get(Calendar.DAY_OF_WEEK) + 7) % 7;
		long days = daysFromToday();
		return days >= 0 && days <= daysLeft;
	}

	/**
	 * "Dec 16, 2026": the year is always the last six characters.
	 */
	public String getDateString() {
		return format("MMM d, yyyy");
	}

	public int getTimestamp() {
		// Seconds since the epoch, truncated toward zero.
		return (int) (mCalendar.getTimeInMillis() / 1000);
	}

	public static String timestampToString(int timestamp, String pattern) {
		IDate date = new IDate();
		// The 1000L factor makes the product a long, so it does not overflow int.
		date.mCalendar.setTimeInMillis(timestamp * 1000L);
		return date.format(pattern);
	}

	private String format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(mCalendar.getTimeZone());
		return format.format(new Date(mCalendar.getTimeInMillis()));
	}

	private static Calendar startOfDay(Calendar calendar) {
		// Works on a clone, so the wrapped calendar keeps its time of day.
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private Calendar today() {
		// The present in this date's zone, cut back to midnight.
		return startOfDay(Calendar.getInstance(mCalendar.getTimeZone()));
	}

	/**
	 * Calendar days from today; rounded, so that a daylight saving hour does not count.
	 */
	private long daysFromToday() {
		// Both midnights are in the same zone. A span that crosses a 23-hour day is 23/24 = 0.96
		// days, which rounds to 1.
		return Math.round((startOfDay(mCalendar).getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
	}
}
