// Stand-in for the weblab client library's ServiceCallStatus: how a call to the weblab service ended.
package com.amazon.weblab.mobile.service;

public enum ServiceCallStatus {
    SUCCESSFUL,
    ERROR,
    THROTTLED,
    INTERNAL_SERVER_ERROR
}
