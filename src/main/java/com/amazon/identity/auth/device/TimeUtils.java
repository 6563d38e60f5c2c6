package com.amazon.identity.auth.device;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Utility time functions
 */
public final class TimeUtils {

	/**
	 * Converts a timestamp (millisecond) string into a Java date object.
	 * 
	 * @param string
	 *            the timestamp as a java string
	 * @return a Java {@link Date}, or null if the string cannot be parsed
	 */
	public static Date parseDate(final String string) {
		final Long timestamp = LongParser.parse(string);
		// A null from LongParser, for unparseable input, becomes a null Date.
		return timestamp == null ? null : new Date(timestamp);
	}

	/**
	 * Converts a {@link Date} into a timestamp (millisecond) string.
	 * 
	 * @param date
	 *            the date to convert
	 * @return the timestamp as a java string, or null if the date is null
	 */
	public static String toTimestamp(final Date date) {
		return date == null ? null : Long.toString(date.getTime());
	}

	/**
	 * Converts hours into any other time unit
	 * 
	 * @param hours
	 *            the hours to convert
	 * @param desiredUnit
	 *            The desired time unit
	 * @return The converted time
	 */
	public static long convertHours(final long hours, final TimeUnit desiredUnit) {
		// e.g. 2 hours becomes 120 minutes, then 7200 seconds, giving 7,200,000 in MILLISECONDS.
		return convertMinutes(hours * 60, desiredUnit);
	}

	/**
	 * Converts minutes into any other time unit
	 * 
	 * @param minutes
	 *            the minutes to convert
	 * @param desiredUnit
	 *            The desired time unit
	 * @return The converted time
	 */
	public static long convertMinutes(final long minutes, final TimeUnit desiredUnit) {
		// The final conversion goes through seconds; coarser units truncate, e.g. 90 minutes in
		// HOURS gives 1.
		return desiredUnit.convert(minutes * 60, TimeUnit.SECONDS);
	}

}
