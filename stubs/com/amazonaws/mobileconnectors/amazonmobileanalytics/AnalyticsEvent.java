// Stands in for the AWS Mobile Analytics SDK's AnalyticsEvent (aws-android-sdk-mobileanalytics 2.2.x,
// not served by any registry): an event type with string attributes and numeric metrics.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.Map;

public interface AnalyticsEvent {

    String getEventType();

    AnalyticsEvent withAttribute(String attributeKey, String attributeValue);

    AnalyticsEvent withMetric(String metricKey, Double metricValue);

    boolean hasAttribute(String attributeKey);

    void addAttribute(String attributeKey, String attributeValue);

    String getAttribute(String attributeKey);

    Map<String, String> getAllAttributes();

    boolean hasMetric(String metricKey);

    void addMetric(String metricKey, Double metricValue);

    Map<String, Double> getAllMetrics();
}
