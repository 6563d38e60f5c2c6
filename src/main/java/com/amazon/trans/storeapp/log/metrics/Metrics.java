package com.amazon.trans.storeapp.log.metrics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.trans.storeapp.StoreApp;

/**
 * A wrapper class on Android Metrics that abstracts out the Android Metrics API away from
 * callers of this class and also provides opinionated guidance by providing opinionated
 * implementations of metric calls. Callers of this class are free to use raw Android Metrics
 * calls.
 */
public class Metrics {

    /**
     * Null until initializeMetricsFactory runs. Every event created in this class uses it as the
     * program name, so initialization must come first.
     */
    private static String PROGRAM_NAME = null;

    public static Context applicationContext = null;
    public static final String beta = "StoreApp-Phase2-Beta";
    public static final String prod = "StoreApp-Phase2-Prod";

    private static final String HIGH_PRIORITY_EXCEPTION = "HighPriorityException";

    public static final String NORMAL_PRIORITY_EXCEPTION = "NormalPriorityException";
    private static final String OPERATION_EXCEPTION = "Exception";
    public static final String EXCEPTION_STACK_TRACE = "ExceptionStackTrace";
    public static final String WHITESPACE = " ";
    public static final String UNDERSCORE = "_";
    public static final int ONE = 1;

    /**
     * Creates a Metric Event
     *
     * @param eventName Metric event name.
     * @return MetricEvent
     */
    public static MetricEvent createEvent(String eventName) {
        // Relies on initializeMetricsFactory having already set applicationContext and
        // PROGRAM_NAME.
        return AndroidMetricsFactoryImpl
                .getInstance(applicationContext).createConcurrentMetricEvent(PROGRAM_NAME, eventName);
    }

    /**
     * Initializes the Metric factory.
     *
     * @param applicationContext Application context
     * @param deviceType         Device type
     */
    public static void initializeMetricsFactory(final Context applicationContext,
            final String deviceType) {

        // Only beta builds get the beta program name. Local test builds record under prod here,
        // while ProdDomainChooser sends their crashes to the beta domain.
        if (StoreApp.isBetaApk()) {
            PROGRAM_NAME = new String(beta);
        } else {
            PROGRAM_NAME = new String(prod);
        }
        Metrics.applicationContext = applicationContext;
        // Device type and id are set on the factory, not on each event.
        AndroidMetricsFactoryImpl.setDeviceType(applicationContext, deviceType);
        AndroidMetricsFactoryImpl.setDeviceId(applicationContext, StoreApp.getImei());
    }

    /**
     * Records a Metric Event.
     *
     * @param metricEvent Metric event.
     */
    public static void record(MetricEvent metricEvent) {
        // Defaults to Priority.NORMAL.
        AndroidMetricsFactoryImpl.getInstance(applicationContext).record(metricEvent, Priority.NORMAL);
    }

    /**
     * Records a Metric Event with the specified priority.
     *
     * @param metricEvent Metric event.
     * @param priority    Priority to be associated with the event.
     */
    public static void record(MetricEvent metricEvent, Priority priority) {
        AndroidMetricsFactoryImpl.getInstance(applicationContext)
                .record(metricEvent, priority);
    }

    /**
     * Records a Metric Event with the specified counterValue.
     *
     * @param eventName    Name to be associated with the event.
     * @param counterName  Counter name to be associated with the event.
     * @param counterValue Counter value to be associated with the event.
     * @param priority     Priority to be associated with the event.
     */
    private static void record(final String eventName, final String counterName, final int counterValue,
            final Priority priority) {
        // Spaces in both names become underscores, e.g. "Sync Orders" -> "Sync_Orders". A null
        // name throws in removeSpaces.
        final String cleanedECounterName = removeSpaces(eventName);
        final String cleanedCounterName = removeSpaces(counterName);
        final MetricEvent event = AndroidMetricsFactoryImpl.getInstance(applicationContext)
                .createConcurrentMetricEvent(PROGRAM_NAME, cleanedECounterName);
        event.addCounter(cleanedCounterName, counterValue);
        AndroidMetricsFactoryImpl
                .getInstance(applicationContext).record(event, priority);
    }

    /**
     * Records a Metric Event with the specified counterValue.
     *
     * @param eventName    Name to be associated with the event.
     * @param counterName  Counter name to be associated with the event.
     * @param counterValue Counter value to be associated with the event.
     * @param priority     Priority to be associated with the event.
     */
    public static void recordCounter(final String eventName, final String counterName, final int counterValue,
            final Priority priority) {
        record(eventName, counterName, counterValue, priority);
    }

    /**
     * Records a counter with the specified priority.
     *
     * @param eventName   Name to be associated with the event.
     * @param counterName Counter name to be associated with the event.
     * @param priority    Priority to be associated with the event.
     */
    public static void recordCounter(final String eventName, final String counterName, final Priority priority) {
        // Counts a single occurrence.
        record(eventName, counterName, ONE, priority);
    }

    /**
     * Records a throwable's counter and message.
     *
     * @param throwable Throwable
     * @param priority  Priority to be associated with the event.
     */
    public static void recordMetricForThrowable(final Throwable throwable, final Priority priority) {
        // Only HIGH throwables reach the crash reporter, and only when a CrashDetectionHelper
        // instance exists. The metric below is recorded for every priority.
        if (CrashDetectionHelper.getInstance() != null && priority != null) {
            if (priority == Priority.HIGH) {
                CrashDetectionHelper.getInstance().reportCrash(throwable);
            }
        }
        final MetricEvent metricEvent = AndroidMetricsFactoryImpl
                .getInstance(applicationContext).createConcurrentMetricEvent(PROGRAM_NAME, OPERATION_EXCEPTION);
        // A counter is added only for HIGH or NORMAL. Other priorities record the event with the
        // stack trace alone.
        if (priority == Priority.HIGH) {
            metricEvent.addCounter(HIGH_PRIORITY_EXCEPTION, ONE);
        } else if (priority == Priority.NORMAL) {
            metricEvent.addCounter(NORMAL_PRIORITY_EXCEPTION, ONE);
        }
        final String exceptionStackTrace = Log.getStackTraceString(throwable);
        // Log.getStackTraceString returns an empty string for a null throwable and for
        // UnknownHostException chains, so no trace string is added then.
        if (!TextUtils.isEmpty(exceptionStackTrace)) {
            metricEvent.addString(EXCEPTION_STACK_TRACE, exceptionStackTrace);
        }
        AndroidMetricsFactoryImpl.getInstance(applicationContext).record(metricEvent, priority);
    }

    /**
     * replaceAll treats WHITESPACE as a regex, but a single space matches only literal spaces;
     * tabs and newlines are kept. Null text throws.
     */
    public static String removeSpaces(String text) {
        return text.replaceAll(WHITESPACE, UNDERSCORE);
    }
}
