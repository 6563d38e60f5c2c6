// Stand-in for the device metrics library's MetricsFactory: creates metric events and records them.
package com.amazon.client.metrics.thirdparty;

public interface MetricsFactory {

    MetricEvent createMetricEvent(String program, String source);

    MetricEvent createConcurrentMetricEvent(String program, String source);

    void record(MetricEvent event);

    void record(MetricEvent event, Priority priority);

    void record(MetricEvent event, Priority priority, Channel channel);
}
