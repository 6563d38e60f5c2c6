// Stand-in for the weblab client library's MobileWeblabTriggerResult: outcome of recording a trigger.
package com.amazon.weblab.mobile.model;

public enum MobileWeblabTriggerResult {
    SUCCESSFUL,
    REJECTED_FOR_ALLOCATION_MISMATCH
}
