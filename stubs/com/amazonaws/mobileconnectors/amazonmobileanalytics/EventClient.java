// Stands in for the AWS Mobile Analytics SDK's EventClient (aws-android-sdk-mobileanalytics 2.2.x, not
// served by any registry): creates events, keeps recorded ones, and on submit flushes them to the log.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventClient {

    private static final String TAG = "MobileAnalytics";

    private final String appId;
    private final List<AnalyticsEvent> pendingEvents = new ArrayList<AnalyticsEvent>();

    EventClient(String appId) {
        this.appId = appId;
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new DefaultEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        pendingEvents.add(event);
        Log.d(TAG, "Recorded event " + describe(event));
    }

    /**
     * Unlike the SDK, which sends recorded events to the Mobile Analytics service, this stub only
     * writes each pending event to logcat at info level and then clears the list. Events wait only
     * in memory, so any not yet submitted are gone when the process ends.
     */
    public synchronized void submitEvents() {
        for (AnalyticsEvent event : pendingEvents) {
            Log.i(TAG, "Submitted event for app " + appId + ": " + describe(event));
        }
        pendingEvents.clear();
    }

    private static String describe(AnalyticsEvent event) {
        return event.getEventType() + " attributes=" + event.getAllAttributes() + " metrics=" + event.getAllMetrics();
    }

    private static final class DefaultEvent implements AnalyticsEvent {

        private final String eventType;
        private final Map<String, String> attributes = new LinkedHashMap<String, String>();
        private final Map<String, Double> metrics = new LinkedHashMap<String, Double>();

        DefaultEvent(String eventType) {
            this.eventType = eventType;
        }

        @Override
        public String getEventType() {
            return eventType;
        }

        @Override
        public AnalyticsEvent withAttribute(String attributeKey, String attributeValue) {
            addAttribute(attributeKey, attributeValue);
            return this;
        }

        @Override
        public AnalyticsEvent withMetric(String metricKey, Double metricValue) {
            addMetric(metricKey, metricValue);
            return this;
        }

        @Override
        public synchronized boolean hasAttribute(String attributeKey) {
            return attributes.containsKey(attributeKey);
        }

        @Override
        public synchronized void addAttribute(String attributeKey, String attributeValue) {
            attributes.put(attributeKey, attributeValue);
        }

        @Override
        public synchronized String getAttribute(String attributeKey) {
            return attributes.get(attributeKey);
        }

        @Override
        public synchronized Map<String, String> getAllAttributes() {
            return Collections.unmodifiableMap(new LinkedHashMap<String, String>(attributes));
        }

        @Override
        public synchronized boolean hasMetric(String metricKey) {
            return metrics.containsKey(metricKey);
        }

        @Override
        public synchronized void addMetric(String metricKey, Double metricValue) {
            metrics.put(metricKey, metricValue);
        }

        @Override
        public synchronized Map<String, Double> getAllMetrics() {
            return Collections.unmodifiableMap(new LinkedHashMap<String, Double>(metrics));
        }
    }
}
