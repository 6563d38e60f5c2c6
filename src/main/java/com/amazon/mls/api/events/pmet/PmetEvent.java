package com.amazon.mls.api.events.pmet;

import com.amazon.mls.api.events.json.BaseJsonEvent;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.util.Objects;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event used to create custom metrics in the logging library based on client side data.
 */
public class PmetEvent extends BaseJsonEvent {
    private static final String DEFAULT_OS_VALUE = "GenericAndroid";
    private static final String DEFAULT_SERVICE_VALUE = "Unknown";
    /**
     * Every PmetEvent uses this fixed schemaId.
     */
    private static final String PMET_SCHEMA_ID = "nexus.GenericMetric.4";
    private static final String METRIC_NAME_KEY = "metricKey";
    private static final String SERVICE_NAME_KEY = "serviceName";
    private static final String METRIC_VALUE_KEY = "value";
    private static final String MARKETPLACE_ID_KEY= "obfuscatedMarketplaceId";
    private static final String DIMENSIONS_KEY = "dimensions";
    private static final String UNIT_KEY = "unit";
    private static final String WEIGHT_KEY= "weight";
    private static final String MAP_KEY = "map";
    private static final String STRING_KEY = "string";
    private static final String OS_KEY = "os";
    private static final String APP_VERSION_KEY = "app-version";
    private static final String DEFAULT_METRIC_UNIT = "Count";
    private static final int DEFAULT_METRIC_WEIGHT = 1;
    /**
     * The name of the metric.
     */
    private final String metricName;
    /**
     * The value of the metric.
     */
    private final double metricValue;
    /**
     * The JSONObject created from the metric name and metric value.
     */
    private JSONObject jsonContent;

    /**
     * Constructs an instance of this event type from the provided parameters.
     *
     * @param producerId  The producerId associated with this event.
     * @param metricName  The name associated with the metric.
     * @param metricValue The value associated with the metric.
     */
    public PmetEvent(final String producerId, final String metricName, final double metricValue) {
        super(PMET_SCHEMA_ID, producerId);
        this.metricName = metricName;
        this.metricValue = metricValue;
    }

    /**
     * Builds and returns a {@link JSONObject} based on the metricName and metricValue parameters.
     *
     * @return a JSONObject based on the metricName and metricValue parameters.
     */
    private JSONObject buildJsonContent() {
        final JSONObject rootObject = new JSONObject();

        try {
            // A null metricName removes the key, because JSONObject.put with null removes it.
            rootObject.put(METRIC_NAME_KEY, metricName);
            // JSONObject rejects NaN and infinite doubles with JSONException. That surfaces as the
            // IllegalArgumentException below.
            rootObject.put(METRIC_VALUE_KEY, metricValue);
            rootObject.put(UNIT_KEY, DEFAULT_METRIC_UNIT);
            rootObject.put(WEIGHT_KEY, DEFAULT_METRIC_WEIGHT);

            final String serviceNameValue;
            final String marketplaceIdValue;
            final String platformValue;
            final String appVersionValue;

            final EventMetadata eventMetadata = ConfigurationApi.getInstance().getEventMetadata();

            // Without a snapshot, every value below falls back to its default or is omitted.
            if (eventMetadata != null && eventMetadata.getMetadataSnapshot() != null) {
                Map<String, String> metadata = eventMetadata.getMetadataSnapshot().getMetadata();
                serviceNameValue = metadata.get(CommonMetadataKeys.ApplicationName.getKeyValue());
                marketplaceIdValue = metadata.get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
                platformValue = metadata.get(CommonMetadataKeys.OperatingSystemName.getKeyValue());
                appVersionValue = metadata.get(CommonMetadataKeys.ApplicationVersion.getKeyValue());

            } else {
                serviceNameValue = null;
                marketplaceIdValue = null;
                platformValue = null;
                appVersionValue = null;
            }

            rootObject.put(SERVICE_NAME_KEY,
                    serviceNameValue != null ? serviceNameValue : DEFAULT_SERVICE_VALUE);

            if (marketplaceIdValue == null) {
                // The key is always present: it holds JSON null when no id is known, or else a
                // {"string": id} wrapper.
                rootObject.put(MARKETPLACE_ID_KEY, JSONObject.NULL);
            } else {
                rootObject.put(MARKETPLACE_ID_KEY,
                        new JSONObject().put(STRING_KEY, marketplaceIdValue));
            }

            final Map<String, String> dimensionMap = new HashMap<>();
            dimensionMap.put(OS_KEY, platformValue != null ? platformValue : DEFAULT_OS_VALUE);

            // app-version is left out entirely when unknown, unlike os, which always has a
            // default.
            if (appVersionValue != null) {
                dimensionMap.put(APP_VERSION_KEY, appVersionValue);
            }

            rootObject.put(DIMENSIONS_KEY,
                    new JSONObject().put(MAP_KEY,
                            new JSONObject(dimensionMap)));

        } catch (JSONException exception) {
            throw new IllegalArgumentException("Failed to create JSONObject for PmetEvent!", exception);
        }

        return rootObject;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final PmetEvent that = (PmetEvent) obj;

        // jsonContent is left out, so events built at different times with different metadata
        // still compare equal. Double.compare treats NaN as equal to NaN and 0.0 as different from
        // -0.0.
        return Objects.valuesEqual(this.getSchemaId(), that.getSchemaId())
                && Objects.valuesEqual(this.getProducerId(), that.getProducerId())
                && Objects.valuesEqual(this.metricName, that.metricName)
                && Double.compare(that.metricValue, this.metricValue) == 0;
    }

    @Override
    public JSONObject getJsonContent() {
        // Later appendMetadata changes go into this cached object, so toString and serialization
        // show them.
        if (jsonContent == null) {
            jsonContent = buildJsonContent();
        }
        return jsonContent;
    }

    /**
     * Used to return the name of the metric described by this event.
     *
     * @return the name of the metric described by this event.
     */
    public String getMetricName() {
        return metricName;
    }

    /**
     * Used to return the value of the metric described by this event.
     *
     * @return the value of the metric described by this event.
     */
    public double getMetricValue() {
        return metricValue;
    }

    @Override
    public int hashCode() {
        // The boxed Double hash agrees with the Double.compare test used in equals.
        return Objects.hashAll(getSchemaId(), getProducerId(), metricName, metricValue);
    }

    @Override
    public String toString() {
        return getJsonContent().toString();
    }
}
