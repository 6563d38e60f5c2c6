/*
 * Converts counters into one JSON upload body of the form {"events":[{"data":{...}},...]}. Each
 * counter becomes one event object. That object combines the counter's fields with fixed schema
 * and producer values and with the application name, version and marketplace id from the current
 * configuration metadata. Counters that fail JSON serialization are logged and left out, so the
 * rest of the batch is still produced.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class SushiSerializer {
    private static final String SUSHI_EVENT_DELIMITER = ",";
    /**
     * Every event object is wrapped in a data field before it is joined into the list.
     */
    private static final String SUSHI_EVENT_FORMAT = "{\"data\":%s}";
    private static final String SUSHI_EVENT_LIST_PREFIX = "{\"events\":[";
    private static final String SUSHI_EVENT_LIST_SUFFIX = "]}";

    private static final String CURRENT_PMET_SCHEMA_ID = "nexus.GenericMetric.4";
    private static final String DEFAULT_OS_VALUE = "GenericAndroid";
    private static final String DEFAULT_PRODUCER_ID = "mls-im-android";
    private static final String DEFAULT_SERVICE_VALUE = "Unknown";
    private static final String APP_VERSION_KEY = "app-version";
    private static final String DIMENSIONS_KEY = "dimensions";
    private static final String MAP_KEY = "map";
    private static final String MARKETPLACE_ID_KEY = "obfuscatedMarketplaceId";
    private static final String MESSAGE_ID_KEY = "messageId";
    private static final String METRIC_NAME_KEY = "metricKey";
    private static final String METRIC_VALUE_KEY = "value";
    private static final String OS_KEY = "os";
    private static final String PRODUCER_ID_KEY = "producerId";
    private static final String SCHEMA_ID_KEY = "schemaId";
    private static final String SERVICE_NAME_KEY = "serviceName";
    private static final String STRING_KEY = "string";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String UNIT_KEY = "unit";
    private static final String WEIGHT_KEY = "weight";

    /**
     * Builds the list by hand rather than as a JSONArray. An empty list yields {"events":[]}.
     */
    static String formatCounters(final List<Counter> counters) {
        StringBuilder sushiEventsList = new StringBuilder();
        sushiEventsList.append(SUSHI_EVENT_LIST_PREFIX);

        final int numCounters = counters.size();
        for (int i = 0; i < numCounters; ++i) {
            final Counter counter = counters.get(i);
            try {
                // Each event gets a fresh message id. If formatEvent throws, continue skips this
                // counter and its delimiter.
                sushiEventsList.append(String.format(SUSHI_EVENT_FORMAT, formatEvent(counter).toString()));
            } catch(JSONException ex) {
                LogcatProxy.log(LogLevel.ERROR,"Failed to serialize counter to JSON", ex);
                continue;
            }

            // A comma is added only after counters that are not last. If the last counter fails,
            // the comma written after the one before it is left dangling.
            if (i < numCounters - 1) {
                sushiEventsList.append(SUSHI_EVENT_DELIMITER);
            }
        }

        // Removes that dangling comma. For three counters where the third fails, the text ending
        // "A,B," becomes "A,B" before "]}" is added. The length check keeps the trim from reaching
        // into the prefix.
        if (sushiEventsList.length() > SUSHI_EVENT_LIST_PREFIX.length()
                && sushiEventsList.charAt(sushiEventsList.length() - 1) == SUSHI_EVENT_DELIMITER.charAt(0)) {
            sushiEventsList.setLength(sushiEventsList.length() - 1);
        }
        sushiEventsList.append(SUSHI_EVENT_LIST_SUFFIX);

        return sushiEventsList.toString();
    }

    /**
     * Reads the global metadata again for each event rather than once per batch.
     */
    private static JSONObject formatEvent(Counter counter) throws JSONException {
        String marketplaceId = null;
        String applicationName = null;
        String applicationVersion = null;
        String obfuscatedMarketplaceId = null;

        // When any part of the chain from instance to snapshot is null, all metadata values stay
        // null. The service name then falls back to "Unknown" and the os dimension to
        // "GenericAndroid".
        if (ConfigurationApi.getInstance() != null && ConfigurationApi.getInstance().getEventMetadata() != null && ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot() != null) {
            final Map<String,String> globalPlatformMetadata = ConfigurationApi.getInstance().getEventMetadata().getMetadataSnapshot().getMetadata();
            obfuscatedMarketplaceId = globalPlatformMetadata.get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
            marketplaceId = globalPlatformMetadata.get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
            applicationName = globalPlatformMetadata.get(CommonMetadataKeys.ApplicationName.getKeyValue());
            applicationVersion = globalPlatformMetadata.get(CommonMetadataKeys.ApplicationVersion.getKeyValue());
        }

        final JSONObject obj = new JSONObject();

        obj.put(SCHEMA_ID_KEY, CURRENT_PMET_SCHEMA_ID);
        obj.put(TIMESTAMP_KEY, counter.getCreatedAt());
        obj.put(PRODUCER_ID_KEY, DEFAULT_PRODUCER_ID);
        // A random UUID per call, so serializing the same counter twice produces two different
        // message ids.
        obj.put(MESSAGE_ID_KEY, generateMessageId());
        obj.put(SERVICE_NAME_KEY, (applicationName == null) ? DEFAULT_SERVICE_VALUE : applicationName);
        obj.put(METRIC_NAME_KEY, counter.getCounterName());
        obj.put(METRIC_VALUE_KEY, counter.getCounterValue());
        obj.put(UNIT_KEY, counter.getMetricUnit().getName());
        obj.put(WEIGHT_KEY, counter.getMetricWeight());
        // The counter's own id takes priority over the global one, as resolved in
        // getMarketplaceId.
        obj.put(MARKETPLACE_ID_KEY, getMarketplaceId(obfuscatedMarketplaceId, counter));

        final Map<String,String> dimensionsMap = new HashMap<>();
        dimensionsMap.put(OS_KEY, (marketplaceId == null) ? DEFAULT_OS_VALUE : marketplaceId);
        // The app-version dimension is present only when the metadata provides a version, so
        // consumers cannot expect it in every event.
        if (applicationVersion != null) {
            dimensionsMap.put(APP_VERSION_KEY, applicationVersion);
        }
        // Produces the nested shape {"dimensions":{"map":{"os":...,"app-version":...}}}.
        obj.put(DIMENSIONS_KEY, new JSONObject().put(MAP_KEY, new JSONObject(dimensionsMap)));
        return obj;
    }

    private static String generateMessageId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns either a {"string": id} object or JSONObject.NULL, so the field is always written as
     * an explicit JSON null rather than dropped when no id exists.
     */
    private static Object getMarketplaceId(String globalMetadataMarketplaceId, final Counter counter) throws JSONException {
        if (counter.getObfMarketplaceId() != null) {
            globalMetadataMarketplaceId = counter.getObfMarketplaceId();
        } else if (globalMetadataMarketplaceId == null) {
            globalMetadataMarketplaceId = null;
        }

        return (globalMetadataMarketplaceId != null) ? new JSONObject().put(STRING_KEY, globalMetadataMarketplaceId) : JSONObject.NULL;
    }
}
