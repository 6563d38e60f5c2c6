package com.amazon.trans.storeapp.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.amazon.trans.storeapp.easy.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date utility
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public static String DATE_AND_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static String DATE_ONLY_FORMAT_MDY = "MM/dd/yyyy";
	public static String DATE_ONLY_FORMAT_YMD_1 = "yyyy-MM-dd";
	public static String DATE_ONLY_FORMAT_YMD_2 = "yyyyMMdd";

	/**
	 * Time in milliseconds in a day
	 */
	public static final long ONE_DAY_IN_MILLISECONDS = 86400000;

	private static final List<Integer> monthStringResIds;
	static {
		monthStringResIds = new ArrayList<>();
		monthStringResIds.add(R.string.january);
		monthStringResIds.add(R.string.february);
		monthStringResIds.add(R.string.march);
		monthStringResIds.add(R.string.april);
		monthStringResIds.add(R.string.may);
		monthStringResIds.add(R.string.june);
		monthStringResIds.add(R.string.july);
		monthStringResIds.add(R.string.august);
		monthStringResIds.add(R.string.september);
		monthStringResIds.add(R.string.october);
		monthStringResIds.add(R.string.november);
		monthStringResIds.add(R.string.december);
	}

	/**
	 * Joins the two dates of a date window into one string
	 * 
	 * @param window
	 * @return
	 */
	public static String concatenateDateWindow(final String[] window) {

		// Joined with "|||"; parseDateWindow splits on the same separator.
		String concatDate = window[0] + "|||"
				+ window[1];
		return concatDate;
	}

	/**
	 * Convert strings from one format to a date string in another format
	 * 
	 * @param inputDateString
	 * @param fromDataFormat
	 * @param toDataFormat
	 * @return
	 * @throws ParseException
	 */
	public static String convertDateFormatString(final String inputDateString,
			final String fromDataFormat, final String toDataFormat)
			throws ParseException {
		String output = null;
		if (!TextUtils.isEmpty(inputDateString)
				&& !TextUtils.isEmpty(fromDataFormat)
				&& !TextUtils.isEmpty(toDataFormat)) {
			DateFormat df = new SimpleDateFormat(fromDataFormat);
			Date inputDate = df.parse(inputDateString);
			DateFormat targetFormat = new SimpleDateFormat(toDataFormat);
			output = targetFormat.format(inputDate);
		}
		return output;
	}

	/**
	 * Convert a date string to date format in the default format
	 * 
	 * @param dateString
	 * @return
	 */
	public static Date convertStringToDate(final String dateString) {
		// Expects "yyyy-MM-dd HH:mm:ss". Returns null on empty or unparsable input.
		return convertStringToDate(DATE_AND_TIME_FORMAT, dateString);
	}

	/**
	 * Convert a date string to date format.
	 * 
	 * @param dateFormat
	 *            one of {@link #DATE_AND_TIME_FORMAT},
	 *            {@link #DATE_ONLY_FORMAT_MDY}, {@link #DATE_ONLY_FORMAT_YMD_1}
	 *            , and {@link #DATE_ONLY_FORMAT_YMD_2}
	 * @param dateString
	 * @return
	 */
	public static Date convertStringToDate(final String dateFormat,
			final String dateString) {
		DateFormat df = new SimpleDateFormat(dateFormat);
		if (!TextUtils.isEmpty(dateString)) {
			try {
				return df.parse(dateString);
			} catch (ParseException e) {
				// do nothing, just return null.
			}
		}
		return null;
	}

	/**
	 * convert a date window to dates
	 * 
	 * @param dateFormat
	 *            one of {@link #DATE_AND_TIME_FORMAT},
	 *            {@link #DATE_ONLY_FORMAT_MDY}, {@link #DATE_ONLY_FORMAT_YMD_1}
	 *            , and {@link #DATE_ONLY_FORMAT_YMD_2}
	 * @param window
	 * @return
	 */
	public static Date[] convertStringsToDateWindow(final String dateFormat,
			final String[] window) {

		DateFormat df = new SimpleDateFormat(dateFormat);
		if (window != null) {
			try {
				// Needs at least two entries. If either one fails to parse, the result is null.
				Date[] dateModel = { df.parse(window[0]), df.parse(window[1]) };
				return dateModel;
			} catch (ParseException e) {
				// do nothing, just return null.
			}
		}
		return null;
	}

	/**
	 * convert a date window to dates in the default format
	 * 
	 * @param window
	 * @return
	 */
	public static Date[] convertStringsToDateWindow(final String[] window) {
		return convertStringsToDateWindow(DATE_AND_TIME_FORMAT, window);
	}

	/**
	 * Convenient method to get the time in default format: yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		return getCurrentTime(DATE_AND_TIME_FORMAT);
	}

	/**
	 * get current time, its format will be converted according to the pattern
	 * to be : one of {@link #DATE_AND_TIME_FORMAT}, {@link #DATE_ONLY_FORMAT_MDY},
	 * {@link #DATE_ONLY_FORMAT_YMD_1}, and {@link #DATE_ONLY_FORMAT_YMD_2}
	 * 
	 * @param pattern
	 * @return
	 */
	public static String getCurrentTime(final String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}

	public static String getLocalizedMonthName(final int monthOfYear) {
		if (monthOfYear > 0 && monthOfYear <= 12) {
			// Takes a 1-based month, so 1 gives January. Values outside 1..12 give null.
			return ResUtils.getString(monthStringResIds.get(monthOfYear - 1));
		} else {
			return null;
		}
	}

	/**
	 * Provides the start of the day following the given date.
	 * 
	 * @param date
	 * @return
	 */
	public static Date getNextDayStart(final Date date) {

		Date nextDayStart = null;
		if (date != null) {
			// Adds one calendar day and then clears hours, minutes, seconds and milliseconds in
			// the default time zone.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			nextDayStart = calendar.getTime();
		}

		return nextDayStart;
	}

	public static String getStringFromDate(final Date date,
			final String dateFormat) {
		DateFormat df = new SimpleDateFormat(dateFormat);
		String dateString = "";
		// A null date gives "".
		if (date != null) {
			dateString = df.format(date);
		}
		return dateString;
	}

	public static String[] parseDateWindow(final String window) {
		String[] dateList = null;
		if (!TextUtils.isEmpty(window)) {
			// The pipes are escaped because split takes a regular expression, where "|" means
			// alternation.
			dateList = window.split("\\|\\|\\|");
		}
		return dateList;
	}
}
