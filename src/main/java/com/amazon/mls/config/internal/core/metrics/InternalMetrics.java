package com.amazon.mls.config.internal.core.metrics;

import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.metrics.internal.Counter;
import com.amazon.mls.config.internal.core.metrics.internal.InternalMetricsUploadTask;
import com.amazon.mls.config.internal.core.processing.TaskScheduler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * For logging counters on internal behavior and issues in a process. These should only be logged
 * when they represent specific issues (i.e., not general ones that occur during normal operation).
 * Metrics that represent common use cases should be handled by consumers.
 */
public class InternalMetrics {
    /**
     * Cap on counters buffered between uploads. Once 5,000 are held, each new counter evicts the
     * oldest, so a burst between uploads loses its earliest entries.
     */
    private static final int maxEventsToKeepInMemory = 5_000;
    /**
     * Volatile so the reference swap is visible across threads. Every access shown here also runs
     * under the class lock.
     */
    private static volatile List<Counter> counters = new LinkedList<>();

    /** Schedules the upload task in order to start reporting metrics */
    public static void enable(final TaskScheduler taskScheduler) {
        // NORMAL runs every 5 minutes unless setInterval has changed that priority.
        taskScheduler.schedule(new InternalMetricsUploadTask(), Priority.NORMAL);
    }

    /** Get all the counters and delete them from the queue. */
    public static synchronized List<Counter> getCountersAndDelete() {
        // The swap happens under the same lock as logCounter, so each counter lands in exactly one
        // drained list. The caller then owns the returned list and may add to it, because nothing
        // here references it anymore.
        final List<Counter> empty = counters;
        counters = new ArrayList<>();
        return empty;
    }

    /**
     * Increment a counter by one. Counter name should be formatted as `<namespace><metricName>_<metricType>`.
     * Examples:
     * 1. Namespace indicating the module the metric is coming from is always appended at the start (e.g. mls or core).
     * 2. Metric name describes what the metric is about (e.g. config_failed_fetch for a count of failed attempts to get config).
     * 3. Metric type appears after the final underscore and uses the following:
     *  d - data indicating a report of some value.
     *  i - info counter used for metrics of interest with no thresholds (e.g. number of reports sent).
     *  m - memory problems (e.g. not being able to load data from disk or more than X events being dropped from memory).
     *  p - processing issue (e.g., deserialization or serialization failure).
     *  t - technical problem (e.g., receiving a runtime exception or other unknown possible programmer mistake).
     *  w - warning for something other than a technical problem (e.g. not being able to reach a service).
     * Suffixing with a metric type allows us to more easily create alarms on like metrics.
     * Example bad name: failed_serialize -> This is what the counter is counting, but not which module its from.
     *                   It also doesn't indicate the severity of this event.
     * Bad example fix:  social_failed_serialize -> This tells me which module, but still doesn't tell me the type
     *                   of event, so separate events may begin sharing this same counter name.
     * Ideal example:    social_feeds_failed_deserialize_p -> Running a sort of the *_p counters will indicate
     *                   which processing issues are occuring most often in a process.
     * @param name Name of the counter to increase
     */
    public static void logCounter(final String name) {
        logCounter(name, 1L);
    }

    /**
     * Add a count of value to a counter. Counter name should be formatted as `<namespace><metricName>_<metricType>`.
     * Examples:
     * 1. Namespace indicating the module the metric is coming from is always appended at the start (e.g. mls or core).
     * 2. Metric name describes what the metric is about (e.g. config_failed_fetch for a count of failed attempts to get config).
     * 3. Metric type appears after the final underscore and uses the following:
     *  d - data indicating a report of some value.
     *  i - info counter used for metrics of interest with no thresholds (e.g. number of reports sent).
     *  m - memory problems (e.g. not being able to load data from disk or more than X events being dropped from memory).
     *  p - processing issue (e.g., deserialization or serialization failure).
     *  t - technical problem (e.g., receiving a runtime exception or other unknown possible programmer mistake).
     *  w - warning for something other than a technical problem (e.g. not being able to reach a service).
     * Suffixing with a metric type allows us to more easily create alarms on like metrics.
     * Example bad name: failed_serialize -> This is what the counter is counting, but not which module its from.
     *                   It also doesn't indicate the severity of this event.
     * Bad example fix:  social_failed_serialize -> This tells me which module, but still doesn't tell me the type
     *                   of event, so separate events may begin sharing this same counter name.
     * Ideal example:    social_feeds_failed_deserialize_p -> Running a sort of the *_p counters will indicate
     *                   which processing issues are occuring most often in a process.
     * When the in-memory limit is reached, the oldest counter is dropped.
     * @param name Name of the counter to increase
     * @param value Amount to increment the counter by
     */
    public static synchronized void logCounter(final String name, final long value) {
        // An equality test is enough because the list never grows past the cap: every add is
        // preceded by this check under the same lock.
        if(counters.size() == maxEventsToKeepInMemory) {
            // Drops the oldest entry. Counters with the same name are never merged, so each call
            // takes its own slot.
            counters.remove(0);
        }
        // The Counter records its marketplace id and timestamp now, at log time, not at upload
        // time.
        counters.add(new Counter(name, value));
    }
}
