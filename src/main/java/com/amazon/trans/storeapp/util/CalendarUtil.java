package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.easy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Provides with a method to return the date in string format: Example input: Thu
 * Nov 21 10:19:17 GMT-08:00 2013 output: 21st Nov 2013. The method takes a
 * boolean value to whether attach the year to the date string or not.
 */
public class CalendarUtil {

	private static final char SINGLE_SPACE_CHAR = ' ';
	private static final String DATE_MONTH_FORMAT = "d MMM yyyy";
	private static final String EMPTY_STRING = "";

	/**
	 * Returns, for example, "21st Nov 2013", or "21st Nov" without the year. The month and year
	 * keep their leading spaces from the substring calls.
	 */
	public static String dateFromEpoch(long epochDate, boolean includeYear) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				DATE_MONTH_FORMAT);
		String time = simpleDateFormat.format(new Date(epochDate));

		int firstSpaceOccuranceIndex = time.indexOf(SINGLE_SPACE_CHAR);
		int secondSpaceOccuranceIndex = time.indexOf(SINGLE_SPACE_CHAR,
				firstSpaceOccuranceIndex + 1);

		String dateNumber = time.substring(0, firstSpaceOccuranceIndex);

		String month = time.substring(firstSpaceOccuranceIndex,
				secondSpaceOccuranceIndex);

		String year = time.substring(secondSpaceOccuranceIndex);

		int number = Integer.parseInt(dateNumber);

		// 11, 12 and 13 take the "th" postfix
		int lastDigit = (number >= 11 && number <= 13) ? 0 : number % 10;

		switch (lastDigit) {
		case 1:
			// Day is 1, 21 or 31
			dateNumber = dateNumber.concat(ResUtils
					.getString(R.string.date_postfix_for_st));
			break;
		case 2:
			// Day is 2 or 22
			dateNumber = dateNumber.concat(ResUtils
					.getString(R.string.date_postfix_for_nd));
			break;
		case 3:
			// Day is 3 or 23
			dateNumber = dateNumber.concat(ResUtils
					.getString(R.string.date_postfix_for_rd));
			break;
		default:
			// Any other day
			dateNumber = dateNumber.concat(ResUtils
					.getString(R.string.date_postfix_for_th));
			break;
		}

		return dateNumber.concat(month).concat(
				includeYear ? year : EMPTY_STRING);

	}
	
	/**
	 * This method provides the timestamp of the start of considered month for a given date in milliseconds.
	 * @param cal
	 * @return milliseconds since epoch of the start of the month.
	 */
	public static long getStartTimeOfMonth(final Calendar cal){
    	// Fields not set here start from the current time, so each one that matters is reset
    	// explicitly.
    	final Calendar cal2 = Calendar.getInstance();
    	cal2.set(Calendar.YEAR, cal.get(Calendar.YEAR));
    	cal2.set(Calendar.MONTH, cal.get(Calendar.MONTH));
    	cal2.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
    	// HOUR is the 12-hour field; together with AM below, this gives 00:00:00.000 on day 1.
    	cal2.set(Calendar.HOUR, cal.getActualMinimum(Calendar.HOUR));
    	cal2.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
    	cal2.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
    	cal2.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
    	cal2.set(Calendar.AM_PM, Calendar.AM);
    	final long startTimeInEpochSeconds = cal2.getTimeInMillis();
    	return startTimeInEpochSeconds;
    }
    
	/**
	 * This method provides the timestamp of the end of considered month for a given date in milliseconds.
	 * @param cal
	 * @return milliseconds since epoch of the end of the month.
	 */
    public static long getEndTimeOfMonth(final Calendar cal){
    	final Calendar cal1 = Calendar.getInstance();
    	cal1.set(Calendar.YEAR, cal.get(Calendar.YEAR));
    	cal1.set(Calendar.MONTH, cal.get(Calendar.MONTH));
    	cal1.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    	// HOUR maximum is 11; with PM this gives 23:59:59.999 on the last day of the month.
    	cal1.set(Calendar.HOUR, cal.getActualMaximum(Calendar.HOUR));
    	cal1.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
    	cal1.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
    	cal1.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
    	cal1.set(Calendar.AM_PM, Calendar.PM);
    	final long endTimeInEpochSeconds = cal1.getTimeInMillis();
    	return endTimeInEpochSeconds;
    }
	
}
