/*
 * Fixed time-of-day strings, second counts for common spans, and names for four opening and
 * closing time kinds.
 */
package com.amazon.trans.storeapp.constants;

public class TimeConstants {
    public static final String MIDNIGHT = "00:00:00";
    public static  final String MIDNIGHT_MINUS_ONE_SECOND = "23:59:59";
    public static final String NINE_HUNDRED_HOURS = "09:00";
    public static final String TWENTY_HUNDRED_HOURS = "20:00";
    /**
     * Each is built from the one before: 60×60 = 3600, 24×3600 = 86400, 7×86400 = 604800, 4×604800
     * = 2419200.
     */
    public static long ONE_MIN_IN_SECS = 60;
    public static long ONE_HR_IN_SECS = 3600;
    public static long ONE_DAY_IN_SECS = 86400;
    public static long ONE_WEEK_IN_SECS = 604800;
    public static long FOUR_WEEKS_IN_SECS = 2419200;

    public class TimeType {
        public static final String OPENING_TIME = "OPENING_TIME";
        public static final String CLOSING_TIME = "CLOSING_TIME";
        public static final String MID_DAY_OPENING_TIME = "MID_DAY_OPENING_TIME";
        public static final String MID_DAY_CLOSING_TIME = "MID_DAY_CLOSING_TIME";
    }
}
