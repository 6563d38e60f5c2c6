// Stand-in for the weblab client library's TestUtils: trace lines for tests and automation, written to logcat
// at verbose and debug level.
package com.amazon.weblab.mobile.utils;

import android.util.Log;

public final class TestUtils {

    private static final String TAG = "MobileWeblabAndroidClient";

    private TestUtils() {
    }

    public static void logIfUnderTest(String message) {
        Log.v(TAG, message);
    }

    public static void logDebugForAutomation(String message) {
        Log.d(TAG, message);
    }
}
