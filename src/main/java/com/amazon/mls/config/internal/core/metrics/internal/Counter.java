/*
 * Immutable record of one metric count. On construction it captures the current marketplace id
 * from the configuration metadata and a UTC creation timestamp. The upload task groups counters by
 * region using this id, and the serializer turns each counter into one JSON event. Shorter
 * constructors fill in a Count unit and a weight of 1.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Counter {
    /**
     * These defaults apply only through the one- and two-argument constructors.
     */
    private final static MetricUnit DEFAULT_METRIC_UNIT = MetricUnit.Count;
    private final static int DEFAULT_METRIC_WEIGHT = 1;

    private final String counterName;
    private final long counterValue;
    /**
     * A UTC timestamp at minute precision in the form yyyy-MM-ddTHH:mmZ, with seconds dropped, so
     * counters made within the same minute share this value.
     */
    private final String createdAt;
    private final MetricUnit metricUnit;
    private final long metricWeight;
    /**
     * Holds null when the configuration instance, its event metadata or its snapshot is missing,
     * or when the key is absent. Readers then fall back to the current global metadata.
     */
    private final String obfMarketplaceId;

    public Counter(final String counterName, final long counterValue) {
        this(counterName, counterValue, DEFAULT_METRIC_UNIT);
    }

    public Counter(final String counterName, final long counterValue, final MetricUnit metricUnit) {
        this(counterName, counterValue, metricUnit, DEFAULT_METRIC_WEIGHT);
    }

    /**
     * The constructor reads the configuration and the clock, so the id and timestamp reflect the
     * moment the counter is created, not when it is uploaded.
     */
    public Counter(final String counterName, final long counterValue, final MetricUnit metricUnit, final long metricWeight) {
        this.counterName = counterName;
        this.counterValue = counterValue;
        this.metricUnit = metricUnit;
        this.metricWeight = metricWeight;
        this.obfMarketplaceId = getConfiguredMarketplaceId();

        createdAt = getCurrentISOTime();
    }

    private String getConfiguredMarketplaceId() {
        String marketplaceId = null;
        // Grabs the marketplace id from the ConfigurationApi event metadata, if available.
        ConfigurationApi configurationApi = ConfigurationApi.getInstance();
        if (configurationApi != null) {
            EventMetadata eventMetadata = configurationApi.getEventMetadata();
            if (eventMetadata != null) {
                EventMetadataSnapshot metadataSnapshot = eventMetadata.getMetadataSnapshot();
                if (metadataSnapshot != null) {
                    marketplaceId = metadataSnapshot.getMetadata().get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
                }
            }
        }

        return marketplaceId;
    }

    private static String getCurrentISOTime() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    public String getCounterName() {
        return counterName;
    }

    public long getCounterValue() {
        return counterValue;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public MetricUnit getMetricUnit() {
        return metricUnit;
    }

    public long getMetricWeight() {
        return metricWeight;
    }

    public String getObfMarketplaceId() {
        return obfMarketplaceId;
    }
}
