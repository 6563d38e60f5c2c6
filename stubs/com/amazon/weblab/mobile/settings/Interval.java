// Stand-in for the weblab client library's Interval: a length of time in a unit.
package com.amazon.weblab.mobile.settings;

import java.util.concurrent.TimeUnit;

public final class Interval {

    private final long mDuration;
    private final TimeUnit mUnit;

    public Interval(long duration, TimeUnit unit) {
        if (unit == null) {
            throw new IllegalArgumentException("unit can't be null");
        }
        mDuration = duration;
        mUnit = unit;
    }

    public long convertTo(TimeUnit unit) {
        return unit.convert(mDuration, mUnit);
    }

    /** Equal when both are the same length of time, whatever their units. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Interval && ((Interval) obj).convertTo(TimeUnit.NANOSECONDS) == convertTo(TimeUnit.NANOSECONDS);
    }

    @Override
    public int hashCode() {
        long nanos = convertTo(TimeUnit.NANOSECONDS);
        return (int) (nanos ^ (nanos >>> 32));
    }
}
