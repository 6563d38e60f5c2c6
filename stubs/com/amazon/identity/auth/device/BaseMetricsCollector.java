// Stand-in for the sign-in library's (MAP) BaseMetricsCollector: keeps counters in memory and logs
// events, metrics and timings; subclasses supply the timers.
package com.amazon.identity.auth.device;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseMetricsCollector implements MetricsCollector {

    private static final String TAG = BaseMetricsCollector.class.getSimpleName();
    private final Map<String, Double> counters = new ConcurrentHashMap<String, Double>();

    public abstract MetricTimer createTimer(String name);

    @Override
    public MetricTimer getTimer(final String name) {
        return createTimer(name);
    }

    @Override
    public void flush() {
        AuthLogger.info(TAG, "Counters: " + counters);
        counters.clear();
    }

    @Override
    public void logCounterIncrement(final String name) {
        incrementCounter(name, 1);
    }

    @Override
    public void recordEvent(final String category, final String name, final String... attributes) {
        AuthLogger.info(TAG, "Event " + category + "/" + name + " " + Arrays.toString(attributes));
    }

    @Override
    public void recordMetric(final String name, final String... attributes) {
        incrementCounter(name, 1);
    }

    @Override
    public void recordTiming(final String category, final String name, final long millis) {
        AuthLogger.info(TAG, "Timing " + category + "/" + name + ": " + millis + " ms");
    }

    @Override
    public synchronized void incrementCounter(final String name, final double by) {
        final Double value = counters.get(name);
        counters.put(name, value == null ? by : value + by);
    }
}
