// Stand-in for the weblab client library's MobileWeblabCachePolicyType: AUTO refreshes once the service's
// expiry passes, ON_FIRST once the local time to live passes after a treatment was fetched, DISABLED never.
package com.amazon.weblab.mobile.settings;

public enum MobileWeblabCachePolicyType {
    AUTO,
    ON_FIRST,
    DISABLED
}
