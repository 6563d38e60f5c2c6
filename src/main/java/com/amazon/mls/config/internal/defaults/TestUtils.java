package com.amazon.mls.config.internal.defaults;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A common area for our test state.
 */
public class TestUtils {
    public static final String TEST_SOURCE_GROUP_KEY = "com.amazon.mls.sushi.test.sourcegroup";
    private final Context context;

    /**
     * @param context passes in an app context for us to check for test mode and test
     *                source group in the default shared preferences.
     */
    public TestUtils(Context context) {
        this.context = context;
    }

    /**
     * Test mode is active when a test source group string is stored in the default
     * shared preferences.
     *
     * @return true if we are operating in test mode, otherwise false.
     */
    public boolean isUnderTest() {
        // Any stored value counts as test mode. Only an absent key returns false.
        return getTestSourceGroup() != null;
    }

    /**
     * Gets the test source group.
     *
     * @return a string representation of the source group exists if in test mode, or null if not in test mode.
     */
    public String getTestSourceGroup() {
        // Preferences are read on every call, so a value set at runtime takes effect on the next
        // check.
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(TEST_SOURCE_GROUP_KEY, null);
    }
}
