package com.amazon.identity.auth.device;

/**
 * Returned when there is no collector; every method does nothing, so callers can use it
 * unconditionally.
 */
public final class NoOpMetricTimer extends MetricTimer {
    @Override // com.amazon.identity.auth.device.MetricTimer
    public final void disable() {
    }

    @Override // com.amazon.identity.auth.device.MetricTimer
    public final void finish() {
    }

    @Override // com.amazon.identity.auth.device.MetricTimer
    public final void markEnd() {
    }

    @Override // com.amazon.identity.auth.device.MetricTimer
    public final void setName(String name) {
    }

    @Override // com.amazon.identity.auth.device.MetricTimer
    public final void start() {
    }

    @Override // com.amazon.identity.auth.device.MetricTimer
    public final void stop() {
    }
}
