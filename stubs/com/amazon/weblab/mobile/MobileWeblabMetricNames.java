// Stand-in for the weblab client library's MobileWeblabMetricNames: metric names of the request rate limiter.
package com.amazon.weblab.mobile;

public final class MobileWeblabMetricNames {

    private MobileWeblabMetricNames() {
    }

    public static String policyAllowRequest(String policyName) {
        return "RateLimiterPolicyAllowedRequest:" + policyName;
    }

    public static String policyApplied(String policyName) {
        return "RateLimiterPolicyApplied:" + policyName;
    }

    public static String policyDeniedRequest(String policyName) {
        return "RateLimiterPolicyDeniedRequest:" + policyName;
    }
}
