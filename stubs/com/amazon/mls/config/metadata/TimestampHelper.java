// Stand-in for MLS's TimestampHelper: event timestamps in UTC, ISO 8601 with milliseconds.
package com.amazon.mls.config.metadata;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimestampHelper {

    private TimestampHelper() {
    }

    public static String getCurrentUtcTime() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
