/*
 * Shared fixed values for role names, time patterns and zones, status strings, preference and
 * attribute keys, operation labels and length limits; every field is public static final, so
 * callers read them through the class name.
 */
package com.amazon.trans.storeapp.constants;

public class StoreAppConstants {

    public static final String HASHED_RABBIT_SECRET_KEY = "hashed_secret_key";
    /**
     * Tolerance of 0.001 for double comparison: 2.0005 and 2.0 differ by 0.0005, inside it, while
     * 2.002 and 2.0 differ by 0.002, outside it.
     */
    public static final double FLOAT_COMPARISON_EPSILON = 0.001;
    public static final String BLANK_SPACE = " ";
    /**
     * Two %s slots joined by "::", so String.format with "E1" and "Timeout" gives "E1::Timeout".
     */
    public static final String ONBOARDING_ERROR_TOAST_FORMAT = "%s::%s";
    public static final long BACK_DELAY_IN_MILLIS = 2000;
    public static final String COMMA_STRING = ",";
    public static final String ACCESS_ROLE_STORECHAIN_STORE_OWNER = "StoreChainStoreOwner";
    public static final String ACCESS_ROLE_STORECHAIN_OWNER = "StoreChainOwner";
    public static final String ACCESS_ROLE_STORE_OWNER = "StoreOwner";
    public static final String ACCESS_ROLE_STORE_ASSOCIATE = "StoreAssociate";
    /**
     * HH is the 24-hour field, so 14:05 stays "14:05", unlike the 12-hour TIME_FORMAT below.
     */
    public static final String HOURS_MINUTES_FORMAT = "HH:mm";
    public static final String HOURS_MINUTES_SECONDS_FORMAT = "HH:mm:ss";
    /**
     * hh is the 12-hour field and a adds the AM/PM marker, so 14:05 shows as "02:05 PM".
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd | hh:mm a";
    public static final String EMPTY_STRING = "";
    public static final String ZERO = "0";
    public static final int YEAR_2018 = 2018;
    public static final char DEBUG_VERSION_REPLACER_NUM = '0';
    public static final char DEBUG_VERSION_X = 'x';
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String OPEN_ISSUE_STATUS = "OPEN";
    public static final String RESOLVE_ISSUE_STATUS = "RESOLVED";
    public static final String ESCALATED_ISSUE_STATUS_MESSAGE = "Escalated";
    /**
     * IANA zone IDs usable with TimeZone.getTimeZone or ZoneId.of; Asia/Kolkata is UTC+05:30 and
     * Asia/Tokyo UTC+09:00, neither with daylight saving.
     */
    public static final String INDIA_TIME_ZONE = "Asia/Kolkata";
    public static final String JAPAN_TIME_ZONE = "Asia/Tokyo";
    public static final String ISSUE_MIN_ETA_KEY_NAME = "min_eta";
    public static final String ISSUE_MAX_ETA_KEY_NAME = "max_eta";
    public static final String ISSUE_IDENTIFIER_KEY_NAME = "issue_id";
    public static final String XPT_MADS_CLIENT_ID = "XPTApp";
    public static final String APP_DOMAIN = "Prod";
    public static final int MAX_CHAR_COUNT_FOR_SHORT_TYPE_AND_SUBTYPE = 35;
    public static final int MAX_CHAR_COUNT_FOR_SHORT_DESCRIPTION = 82;
    public static final String APP_PREFERENCE_MY_ACCOUNT_LAST_SEEN = "myAccountLastSeen";
    public static final String APP_PREFERENCE_MY_ACCOUNT_OBSOLETE = "myAccountObsolete";
    public static final String MADS_CLIENT_ID = "IHSSTOREAPP_WW";
    public static final String EASY_MADS_CLIENT_ID = "EasyApp";
    public static final String tempFileName = "tempimg.jpg";
    public static final int ZERO_DEDUCTIONS = 0;
    /**
     * Scale 2 keeps two fraction digits; setting 12.345 to this scale with RoundingMode.HALF_UP
     * gives 12.35.
     */
    public static final int DEDUCTIONS_BIG_DECIMAL_SCALE = 2;
    public static final String OPERATION_LOGIN = "login";
    public static final String OPERATION_APP_UPDATE = "update";
    public static final String OPERATION_MFA = "mfa";
    public static final String OPERATION_WEBLAB_CLIENT_REFRESH = "weblab_client_refresh";
    public static final String OPERATION_STOREFRONT_SUMMARY = "storefront_summary";
    public static final String DEVICE_ELIGIBILITY_ATTRIBUTE_APK_VERSION = "currentApkVersion";
    public static final String DEVICE_ELIGIBILITY_ATTRIBUTE_OS_VERSION = "currentOSVersion";
    public static final String DEFAULT_ORDER_ID = "NA";
    /**
     * Counts months from 1, whereas java.util.Calendar.MARCH is 2 because Calendar counts from 0.
     */
    public static final int MONTH_MARCH = 3;
    public static final int MAX_ISSUE_DESCRIPTION_LENGTH = 750;
    /**
     * U+00A0 looks like BLANK_SPACE but blocks a line break there, and String.trim() leaves it
     * because trim only strips chars up to U+0020.
     */
    public static final String NON_BREAKING_SPACE = "\u00A0";

}
