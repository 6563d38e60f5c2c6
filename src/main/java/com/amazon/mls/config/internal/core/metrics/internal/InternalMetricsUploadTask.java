package com.amazon.mls.config.internal.core.metrics.internal;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.network.JSONUploader;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalMetricsUploadTask extends Task {
    /**
     * Upper bound on counters per upload request; larger endpoint groups are split into several
     * requests.
     */
    private static final int SUSHI_MAX_EVENTS = 500;
    private static final String SUSHI_SOURCE_GROUP = "com.amazon.eel.mls.pmet.nexus";
    private final JSONUploader uploader = new JSONUploader(SUSHI_SOURCE_GROUP);
    public InternalMetricsUploadTask() {
        LogcatProxy.log("Created upload task with source group " + SUSHI_SOURCE_GROUP);
    }

    /**
     * Sort counter events into buckets for uploading to the appropriate region's sushi endpoint.
     * Uses the region associated with {@link CommonMetadataKeys#ObfuscatedMarketplaceId}, taken
     * from the counter or, if not set there, from the current event metadata.
     */
    private static Map<SushiEndpoint, List<Counter>> groupCountersByRegion(final List<Counter> counters) {
        final Map<SushiEndpoint, List<Counter>> eventsByRegion = new HashMap<SushiEndpoint, List<Counter>>();

        for (Counter counter : counters) {
            // Use marketplace id from counter if set and grab from event metadata otherwise
            String obfMarketplaceId = counter.getObfMarketplaceId();
            // Any failure while looking up the metadata leaves the id null.
            try {
                if (obfMarketplaceId == null) {
                    ConfigurationApi configurationApi = ConfigurationApi.getInstance();
                    // Any null link in this chain throws NullPointerException, which is caught
                    // below.
                    obfMarketplaceId = configurationApi.getEventMetadata().getMetadataSnapshot().getMetadata().get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue());
                }
            } catch (Exception x) {
                // Continue with a null marketplace id
            }

            // This call is outside the try. In debug mode a null or unknown id makes it throw
            // ConfigurationException out of execute. Otherwise the id maps to NA.
            final Region region = Region.getRegionFromMarketplace(obfMarketplaceId);
            final SushiEndpoint endpoint = SushiEndpoint.getEndpointFromRegion(region);
            if (!eventsByRegion.containsKey(endpoint)) {
                eventsByRegion.put(endpoint, new ArrayList<Counter>());
            }
            eventsByRegion.get(endpoint).add(counter);
        }

        return eventsByRegion;
    }

    /**
     * Uploads a batch of counters to the given endpoint, chunking them down to no more than {@link #SUSHI_MAX_EVENTS}
     * in each upload.
     */
    private void uploadCounters(final List<Counter> counters, final SushiEndpoint endpoint) {
        // Example: 1,201 counters go out as chunks of 500, 500 and 201. An empty list sends
        // nothing.
        for (int i = 0; i < counters.size(); i += SUSHI_MAX_EVENTS) {
            String serializedSublist = SushiSerializer.formatCounters(counters.subList(i, Math.min(counters.size(), i + SUSHI_MAX_EVENTS)));
            // Logs the size of the whole endpoint group, not the size of this chunk.
            LogcatProxy.log("Attempting to upload " + counters.size() + " events to Sushi endpoint" + endpoint.getEndpoint());
            try {
                // A failed chunk is logged and dropped, because the counters were already drained
                // from InternalMetrics. Later chunks still attempt their upload.
                if (uploader.uploadString(serializedSublist, endpoint)) {
                    LogcatProxy.logForAutomation("Upload of internal metrics successful");
                } else {
                    LogcatProxy.log(LogLevel.WARN, "Upload of internal metrics failed");
                }
            } catch (ServerSideException | ClientSideException ex) {
                LogcatProxy.log("Upload of internal metrics failed", ex);
            }
        }
    }

    /**
     * Takes all stored counters, adds a batch size counter, and uploads them grouped by endpoint.
     */
    @Override
    public void execute() {
        final List<Counter> counters = InternalMetrics.getCountersAndDelete();

        if (counters.size() > 0) {
            // Size is read before the add, so 12 drained counters gain a 13th with value 12. That
            // counter takes its marketplace id from current metadata.
            counters.add(new Counter("core_internal_metrics_batch_size_d", counters.size()));
            final Map<SushiEndpoint, List<Counter>> regionGroupings = groupCountersByRegion(counters);
            // Walking the enum gives uploads a fixed order by endpoint, independent of HashMap
            // ordering.
            for (SushiEndpoint endpoint : SushiEndpoint.values()) {
                if(regionGroupings.containsKey(endpoint)) {
                    final List<Counter> events = regionGroupings.get(endpoint);
                    if (events != null) {
                        uploadCounters(events, endpoint);
                    }
                }
            }
        } else {
            LogcatProxy.logForAutomation("No internal counters to upload.");
        }
    }
}
