/*
 * Measures one named operation in milliseconds and reports it to a MetricsCollector under a
 * category. Callers call start, optionally markEnd, then stop or finish. Start and end times are
 * kept in nanoseconds, with -1 meaning unset.
 */
package com.amazon.identity.auth.device;

import android.text.TextUtils;

final class ActiveMetricTimer extends MetricTimer {
    private static final String TAG = ActiveMetricTimer.class.getName();
    private final String category;
    private final MetricsCollector collector;
    /**
     * Once set by disable or finish, stop reports nothing; no method here clears it.
     */
    private boolean disabled = false;
    private long endNanos;
    private String name;
    private long startNanos;

    public ActiveMetricTimer(MetricsCollector metricsCollector, String category, String name) {
        this.collector = metricsCollector;
        this.category = category;
        this.name = name;
        this.startNanos = -1L;
        this.endNanos = -1L;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void disable() {
        this.disabled = true;
    }

    @Override
    public final void finish() {
        stop();
        // stop runs first so the current timing is reported, and only then does disabling block
        // later stops.
        disable();
    }

    @Override
    public final void markEnd() {
        this.endNanos = System.nanoTime();
    }

    @Override
    public final void start() {
        this.startNanos = System.nanoTime();
    }

    @Override
    public final void stop() {
        if (TextUtils.isEmpty(this.name)) {
            AuthLogger.primeTag(TAG);
        } else if (this.disabled) {
        } else {
            // A negative start means start was never called or a previous stop already cleared it,
            // so nothing is recorded.
            if (this.startNanos < 0) {
                new StringBuilder("Timer not started: ").append(this.name);
                AuthLogger.primeTag(TAG);
                return;
            }
            // A positive markEnd time wins over the current time; integer division truncates, so
            // start 5,000,000 ns and end 12,500,000 ns give 7 ms.
            long elapsedMillis = this.endNanos > 0 ? (this.endNanos - this.startNanos) / 1000000 : (System.nanoTime() - this.startNanos) / 1000000;
            // Both times are reset, so a second stop without a new start is treated as not
            // started.
            this.startNanos = -1L;
            this.endNanos = -1L;
            if (this.collector == null) {
                AuthLogger.warn(TAG, "Could not record timer because no collector was set");
            } else {
                this.collector.recordTiming(this.category, this.name, elapsedMillis);
            }
        }
    }
}
