// Stand-in for the device metrics library's PeriodicMetricReporter: events it tracks are recorded on a
// fixed period instead of by the caller.
package com.amazon.client.metrics.thirdparty;

import java.util.concurrent.TimeUnit;

public interface PeriodicMetricReporter {

    MetricEvent createTrackedMetricEvent(String program, String source);

    void startRecordingPeriodically(int period, TimeUnit unit);
}
