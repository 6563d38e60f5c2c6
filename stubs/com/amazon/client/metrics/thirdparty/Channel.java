// Stand-in for the device metrics library's Channel: whether a metric event may carry customer data.
package com.amazon.client.metrics.thirdparty;

public enum Channel {
    ANONYMOUS,
    NON_ANONYMOUS
}
