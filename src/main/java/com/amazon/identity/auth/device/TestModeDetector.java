/*
 * Reports whether code runs inside a unit test. The check runs once, when the class loads: both
 * test-only classes must be on the classpath, and the result is cached in a static field.
 */
package com.amazon.identity.auth.device;

import com.amazon.identity.auth.device.api.MAPInit;

public final class TestModeDetector {

    private static final String TAG = TestModeDetector.class.getName();
    private static final boolean isUnitTest = detectUnitTest();

    private TestModeDetector() {
        // prevent construction
    }

    public static boolean isUnitTestMode() {
        // Even when unit-test classes are found, a functional test reported by MAPInit makes this
        // return false.
        return isUnitTest && !MAPInit.isRunningInFunctionalTest();
    }

    private static boolean detectUnitTest() {
        try {
            Class.forName("android.test.mock.MockContext");
            Class.forName("com.amazon.identity.auth.unittest.IsRunningInUnitTest");
            AuthLogger.error(TAG, "Is running in unit test!");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
