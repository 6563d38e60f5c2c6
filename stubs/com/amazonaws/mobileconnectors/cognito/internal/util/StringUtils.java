// Stands in for the Cognito Sync SDK's internal StringUtils (aws-android-sdk-cognito 2.2.x, not served by
// any registry; the served 2.6+ versions need a newer aws-android-sdk-core): string checks.
package com.amazonaws.mobileconnectors.cognito.internal.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
