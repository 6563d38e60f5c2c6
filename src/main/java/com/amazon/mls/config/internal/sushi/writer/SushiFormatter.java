package com.amazon.mls.config.internal.sushi.writer;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates formatting aspects of creating Sushi files.
 */
public class SushiFormatter {

    /**
     * FileWriterImpl enforces these limits: 500 records and 1048576 bytes per file, with the byte
     * limit including the suffix.
     */
    private static final int SUSHI_MAX_RECORDS_COUNT = 500;
    private static final int SUSHI_FILE_SIZE_LIMIT = 1024 * 1024;
    private static final String EVENT_DELIMITER = ",";
    private static final String SUSHI_EVENT_ARRAY_KEY = "events";
    /**
     * Prefix, records joined by "," and the suffix make one JSON object, e.g.
     * {"events":[{"data":A},{"data":B}]}.
     */
    private static final String SUSHI_EVENT_FILE_PREFIX_FORMAT = "{\"%s\":[";
    private static final String SUSHI_EVENT_FILE_SUFFIX = "]}";
    /**
     * The serialized event is inserted unquoted, so it must itself be valid JSON for
     * parseSushiEntries to succeed.
     */
    private static final String SUSHI_EVENT_FORMAT = "{\"data\":%s}";

    public static final Charset CHARSET = Charset.forName("UTF-8");

    public String formatRecord(String sushiRecord) {
        return String.format(SUSHI_EVENT_FORMAT, sushiRecord);
    }

    public Charset getCharset() {
        return CHARSET;
    }

    public String getRecordDelimiter() {
        return EVENT_DELIMITER;
    }

    public String getFilePrefix() {
        return String.format(SUSHI_EVENT_FILE_PREFIX_FORMAT, SUSHI_EVENT_ARRAY_KEY);
    }

    public String getFileSuffix() {
        return SUSHI_EVENT_FILE_SUFFIX;
    }

    public int getMaxRecordCount() {
        return SUSHI_MAX_RECORDS_COUNT;
    }

    public long getMaxFileSizeBytes() {
        return SUSHI_FILE_SIZE_LIMIT;
    }

    /**
     * The sushi file is of the format
     * "{"events":[{"data":{data1}},{"data":{data2}},..,{"data":{datan}}]}"
     *
     * @param resultStr Json string representing the log events.
     * @return A JSONArray object representing all the log events.
     * @throws JSONException When parsing the given string fails.
     */
    public JSONArray parseSushiEntries(String resultStr) throws JSONException {
        // Throws JSONException if the text is not a JSON object or "events" is missing or not an
        // array.
        return new JSONObject(resultStr).getJSONArray(SUSHI_EVENT_ARRAY_KEY);
    }
}
