/*
 * Every method is empty, so start, stop and finish record nothing. MetricTimer.create and
 * PeriodicLoggingMetricsCollector return it.
 */
package com.amazon.identity.auth.device;

public final class NoOpMetricTimer extends MetricTimer {
    @Override
    public final void disable() {
    }

    @Override
    public final void finish() {
    }

    @Override
    public final void markEnd() {
    }

    @Override
    public final void setName(String name) {
    }

    @Override
    public final void start() {
    }

    @Override
    public final void stop() {
    }
}
