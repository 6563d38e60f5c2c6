/*
 * Writes counter increments to the Android log and hands out timers that record nothing.
 */
package com.amazon.identity.auth.device;

import android.text.TextUtils;
import android.util.Log;

public class PeriodicLoggingMetricsCollector extends BaseMetricsCollector {
    private final String mTag;

    PeriodicLoggingMetricsCollector() {
        // TextUtils.isEmpty(null) is true, so the tag is always "PeriodicLoggingMetricsCollector".
        if (TextUtils.isEmpty(null)) {
            this.mTag = "PeriodicLoggingMetricsCollector";
        } else {
            this.mTag = null;
        }
    }

    @Override
    public void logCounterIncrement(String name) {
        // String.valueOf turns a null name into the text "null".
        Log.i(this.mTag, "Increment counter : ".concat(String.valueOf(name)));
    }

    @Override
    public MetricTimer createTimer(String name) {
        // Timings from this collector are never measured or reported.
        return new NoOpMetricTimer();
    }
}
