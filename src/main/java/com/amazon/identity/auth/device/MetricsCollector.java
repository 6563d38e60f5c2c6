/*
 * Defines the sink for counters, events, metrics and timings. ActiveMetricTimer passes its elapsed
 * milliseconds to recordTiming.
 */
package com.amazon.identity.auth.device;

public interface MetricsCollector {
    MetricTimer getTimer(String name);

    void flush();

    void logCounterIncrement(String name);

    void recordEvent(String category, String name, String... attributes);

    void recordMetric(String name, String... attributes);

    void recordTiming(String category, String name, long millis);

    void incrementCounter(String name, double by);
}
