// Stand-in for the device metrics library's Priority: how urgently a recorded metric event is kept.
package com.amazon.client.metrics.thirdparty;

public enum Priority {
    NORMAL,
    HIGH
}
