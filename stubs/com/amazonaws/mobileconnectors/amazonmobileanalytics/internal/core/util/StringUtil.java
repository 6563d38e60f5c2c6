// Stands in for the AWS Mobile Analytics SDK's internal StringUtil (aws-android-sdk-mobileanalytics
// 2.2.x, not served by any registry): string checks.
package com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
