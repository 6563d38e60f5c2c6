/*
 * Names the unit of a metric value. The serializer writes the constant's name into each event's
 * unit field.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

/**
 * Units for a given metric
 */
public enum MetricUnit {
    None,
    Microseconds,
    Milliseconds,
    Seconds,
    Count,
    Count_Second,
    Percent,
    Bits,
    Bits_Second,
    Kilobits,
    Kilobits_Second,
    Megabits,
    Megabits_Second,
    Gigabits,
    Gigabits_Second,
    Terabits,
    Terabits_Second,
    Bytes,
    Bytes_Second,
    Kilobytes,
    Kilobytes_Second,
    Megabytes,
    Megabytes_Second,
    Gigabytes,
    Gigabytes_Second,
    Terabytes,
    Terabytes_Second;

    /**
     * Enum toString is not overridden here, so this returns the declared name exactly, for example
     * "Count_Second".
     */
    public final String getName() {
        return this.toString();
    }
}
