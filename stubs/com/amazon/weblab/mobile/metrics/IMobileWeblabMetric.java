// Stand-in for the weblab client library's IMobileWeblabMetric: a weblab metric event under construction.
package com.amazon.weblab.mobile.metrics;

import com.amazon.client.metrics.thirdparty.MetricEvent;

public interface IMobileWeblabMetric {

    MetricEvent getMetric();

    void increment(String name, double value);

    void log(String name, int value);

    void logError(String name, String errorMessage, int value);

    void logTime(String name, double value);
}
