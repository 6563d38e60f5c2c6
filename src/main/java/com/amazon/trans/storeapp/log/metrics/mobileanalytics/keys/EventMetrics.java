package com.amazon.trans.storeapp.log.metrics.mobileanalytics.keys;

/**
 * Constants Class to define metric keys for log events.
 */
public final class EventMetrics {
    private EventMetrics() {
        throw new RuntimeException("Constants holder should not be initialized");
    }

    /**
     * These are the only two metric keys, and their values are used verbatim as keys.
     */
    public static final String TIMER = "timer";
    public static final String COUNTER = "counter";
}
