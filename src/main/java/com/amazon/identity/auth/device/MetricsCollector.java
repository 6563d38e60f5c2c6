package com.amazon.identity.auth.device;

public interface MetricsCollector {
    MetricTimer getTimer(String str);

    void flush();

    void logCounterIncrement(String counterName);

    void recordEvent(String str, String str2, String... strArr);

    void recordMetric(String str, String... strArr);

    /**
     * ActiveMetricTimer reports durations here in whole milliseconds.
     */
    void recordTiming(String category, String name, long durationMillis);

    void incrementCounter(String str, double d);
}
