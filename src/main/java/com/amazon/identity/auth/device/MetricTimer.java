/*
 * Defines the timer operations that callers use. Also chooses between a timer that records to a
 * collector and one that does nothing.
 */
package com.amazon.identity.auth.device;

public abstract class MetricTimer {
    public abstract void disable();

    public abstract void finish();

    public abstract void markEnd();

    public abstract void setName(String name);

    public abstract void start();

    public abstract void stop();

    public static MetricTimer create(MetricsCollector metricsCollector, String category, String name) {
        // A null collector yields a timer whose calls all do nothing, so callers never need to
        // check for null.
        if (metricsCollector != null) {
            return new ActiveMetricTimer(metricsCollector, category, name);
        }
        return new NoOpMetricTimer();
    }
}
