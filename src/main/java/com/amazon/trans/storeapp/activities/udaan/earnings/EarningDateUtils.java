package com.amazon.trans.storeapp.activities.udaan.earnings;

import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.AggregationInterval;
import com.amazon.trans.storeapp.util.LogUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class EarningDateUtils {
    /**
     * Every formatter and parser in this class uses this fixed zone, so results do not follow the
     * device time zone.
     */
    private static String TIME_ZONE_IND = "Asia/Kolkata";
    private static String DATE_FORMAT_MONTH = "MMMM";
    private static String DATE_FORMAT_WEEK = "dd/MMM/yy";

    public static String epochToDate(long epochMilli, String format) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        DateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_IND));
        return simpleDateFormat.format(epochMilli);
    }

    public static String epochToString(long epochMilli, AggregationInterval interval) {
        DateFormat simpleDateFormat;
        // Any interval other than WEEK gets the month-name pattern. interval must be non-null,
        // since equals is called on it.
        if (interval.equals(AggregationInterval.WEEK))
            simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_WEEK);
        else
            simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_MONTH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_IND));
        return simpleDateFormat.format(epochMilli);
    }

    /**
     * Formats a given compensation with 2 decimal places, or with String.valueOf in case of whole number.
     * @param comp compensation that needs to be formatted
     */
    public static String format(double comp) {
        // Whole values keep the plain double form, e.g. 12.0 gives "12.0", while 12.5 gives
        // "12.50".
        return (comp == Math.floor(comp)) ? String.valueOf(comp) : new DecimalFormat("#.00").format(comp);
    }

    /**
     * Returns epoch milliseconds for the date represented by the argument datetime string.
     * If parsing fails, current milliseconds is returned.
     */
    public static long getEpochMilliSec(String time, String format) {
        // This is preset so that a parse failure returns the current time instead of throwing.
        long result = System.currentTimeMillis();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_IND));
            result = simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            LogUtils.e("PackageListActivity", e.getMessage());
        }
        return result;
    }

    /**
     * Returns epoch milliseconds for the first date of the current month at 05:00:00.000 local time.
     */

    public static long getFirstDateOfMonth() {
        // Unlike the other methods, this calendar uses the device default zone, not TIME_ZONE_IND.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 5);
        date.set(Calendar.MINUTE, 30);
        date.clear(Calendar.MINUTE);
        date.clear(Calendar.SECOND);
        date.clear(Calendar.MILLISECOND);
        date.set(Calendar.DATE, 1);
        return date.getTimeInMillis();
    }
}
