package com.amazon.weblab.mobile.metrics;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.Channel;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.PeriodicMetricReporter;
import com.amazon.client.metrics.thirdparty.PeriodicMetricReporterImpl;
import com.amazon.client.metrics.thirdparty.Priority;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public class MobileWeblabMetricsUtil {
    private static final String LIBRARY_NAME = "MobileWeblabAndroidClient";

    private static final int PERIODIC_METRIC_REPORTER_INTERVAL_SECONDS = 5;

    private static Context mApplicationContext;

    private static PeriodicMetricReporter mPeriodicMetricReporter;

    /**
     * Periodically reported metrics, keyed by client identifier and metric name.
     */
    private static ConcurrentMap<String, IMobileWeblabMetric> periodicMetricEvents = new ConcurrentHashMap<>();

    /**
     * Create an {@link IMobileWeblabMetric} object that provides methods to log Weblab metrics.
     *
     * @param weblabClientIdentifier The weblab client identifier. Cannot be null or empty.
     * @return The Weblab metric object identified by the weblabClientIdentifier.
     * @throws {@link IllegalArgumentException}
     *      when weblabClientIdentifier is null or empty
     */
    public static IMobileWeblabMetric createMobileWeblabMetric(final String weblabClientIdentifier) {
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) throw new IllegalArgumentException("weblabClientIdentifier cannot be null or empty");
        // The source is package name, colon, identifier, e.g. "com.example.app:X".
        final MetricEvent metricEvent = getMetricsFactory().createMetricEvent(LIBRARY_NAME, mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);
        return new MobileWeblabMetric(metricEvent);
    }

    /**
     * @return the Metrics Factory object
     */
    private static MetricsFactory getMetricsFactory() {
        // The first use throws IllegalStateException if no application context has been set.
        if (mApplicationContext == null) mApplicationContext = ApplicationContextHolder.getApplicationContext();
        return AndroidMetricsFactoryImpl.getInstance(mApplicationContext);
    }

    /**
     * synchronized so only one reporter is ever created; it is shared by all clients and its
     * source uses the identifier of the first caller.
     */
    private static synchronized PeriodicMetricReporter getPeriodicMetricReporter(final String weblabClientIdentifier) {
        if (mApplicationContext == null) mApplicationContext = ApplicationContextHolder.getApplicationContext();
        if (mPeriodicMetricReporter == null) {
            mPeriodicMetricReporter = new PeriodicMetricReporterImpl(getMetricsFactory(), LIBRARY_NAME,
                    mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);
            // Starts reporting tracked events every 5 seconds for the rest of the process.
            mPeriodicMetricReporter.startRecordingPeriodically(PERIODIC_METRIC_REPORTER_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
        return mPeriodicMetricReporter;
    }

    /**
     * Create an {@link IMobileWeblabMetric} object that provides methods to log Weblab metrics and
     * get reported periodically (every 5 seconds).
     *
     * @param weblabClientIdentifier The weblab client identifier. Cannot be null or empty.
     * @param metricName The name of the metric to be collected and reported
     * @return The Weblab metric object identified by the weblabClientIdentifier.
     * @throws {@link IllegalArgumentException}
     *      when weblabClientIdentifier or metricName is null or empty
     */
    public static IMobileWeblabMetric getPeriodicMobileWeblabMetric(final String weblabClientIdentifier, final String metricName) {
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) throw new IllegalArgumentException("weblabClientIdentifier cannot be null or empty");
        if (metricName == null || metricName.isEmpty()) throw new IllegalArgumentException("metricName cannot be null or empty");

        // The key is "client:metric", e.g. "X:Count"; two threads may both build an event here,
        // but putIfAbsent keeps the first and get returns that one.
        if (!periodicMetricEvents.containsKey(weblabClientIdentifier + ":" + metricName)) {
            PeriodicMetricReporter periodicMetricReporter = getPeriodicMetricReporter(weblabClientIdentifier);
            // A tracked event is sent by the reporter on its schedule, so increments on it need no
            // explicit record call.
            final MetricEvent metricEvent = periodicMetricReporter.createTrackedMetricEvent(LIBRARY_NAME,
                    mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);
            IMobileWeblabMetric mobileWeblabPeriodicMetric = new MobileWeblabMetric(metricEvent);
            periodicMetricEvents.putIfAbsent(weblabClientIdentifier + ":" + metricName,
                    mobileWeblabPeriodicMetric);
        }
        return periodicMetricEvents.get(weblabClientIdentifier + ":" + metricName);
    }

    /**
     * Record {@link IMobileWeblabMetric} object with high priority on the non-anonymous channel.
     *
     * @param mobileWeblabMetric The weblab metric to record. Cannot be null.
     * @throws {@link IllegalArgumentException}
     *      when mobileWeblabMetric is null
     */
    public static void recordHighPriorityMobileWeblabMetric(final IMobileWeblabMetric mobileWeblabMetric) {
        if (mobileWeblabMetric == null) throw new IllegalArgumentException("mobileWeblabMetric cannot be null");
        MetricsFactory mf = getMetricsFactory();
        // The cast relies on getMetric returning a MetricEvent, which MobileWeblabMetric does.
        MetricEvent me = (MetricEvent) mobileWeblabMetric.getMetric();
        mf.record(me, Priority.HIGH, Channel.NON_ANONYMOUS);
    }

    /**
     * Record {@link IMobileWeblabMetric} object to metric service.
     *
     * @param mobileWeblabMetric The weblab metric to record. Cannot be null.
     * @throws {@link IllegalArgumentException}
     *      when mobileWeblabMetric is null
     */
    public static void recordMobileWeblabMetric(final IMobileWeblabMetric mobileWeblabMetric) {
        if (mobileWeblabMetric == null) throw new IllegalArgumentException("mobileWeblabMetric cannot be null");
        MetricsFactory mf = getMetricsFactory();
        MetricEvent me = (MetricEvent) mobileWeblabMetric.getMetric();
        // Records with the factory's default priority and channel.
        mf.record(me);
    }
}
