package com.amazon.identity.auth.device;

public interface MetricsCollector {
    MetricTimer getTimer(String str);

    void flush();

    void logCounterIncrement(String str);

    void recordEvent(String str, String str2, String... strArr);

    void recordMetric(String str, String... strArr);

    /**
     * ActiveMetricTimer reports durations here in whole milliseconds.
     */
    void recordTiming(String str, String str2, long j);

    void incrementCounter(String str, double d);
}
