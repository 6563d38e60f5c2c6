// Stand-in for the device metrics library's NullMetricsFactory: hands out events but records nothing.
package com.amazon.client.metrics.thirdparty;

public class NullMetricsFactory implements MetricsFactory {

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
    }

    @Override
    public void record(MetricEvent event, Priority priority) {
    }

    @Override
    public void record(MetricEvent event, Priority priority, Channel channel) {
    }
}
