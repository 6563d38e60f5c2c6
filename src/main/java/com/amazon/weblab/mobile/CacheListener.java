package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.cache.ICacheRefresher;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collection;

/**
 * The implementation of {@link ICacheRefresher}, which calls update when the cache
 * refresh requests is triggered.
 *
 */
class CacheListener implements ICacheRefresher {

    final WeblabClientBase client;

    CacheListener(WeblabClientBase client) {
        this.client = client;
    }

    /**
     * Creates a metric for the refresh
     */
    private void recordRefresh() {
        MobileWeblabMetricTask.logMetric("WeblabClientBaseCacheListenerRefreshOnCacheMiss",
                client.mClientAttributes.getIdentifier());
    }

    /**
     * Each refresh variant ignores its argument and triggers a full update. Bursts of refreshes
     * collapse into the update already in flight.
     */
    @Override
    public void refresh() {
        client.updateAsync();
        recordRefresh();
    }

    public void refreshTreatment(TreatmentAssignment treatment) {
        client.updateAsync();
        recordRefresh();
    }

    public void refreshTreatment(Collection<TreatmentAssignment> treatments) {
        client.updateAsync();
        recordRefresh();
    }

}
