package com.amazon.trans.storeapp.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility functions for user information.
 *
 */
public class UserInfoUtils {

    public static boolean isPreferenceTrue(String preferenceName) {
        if (preferenceName == null) {
            throw new NullPointerException("preference");
        }

        return PrefUtils.PrefValue.TRUE.getValue().equals(preferenceName);
    }

    /**
     * Tells whether the user has a specific capability.
     *
     * @param capability - Name of the capability to be checked for.
     * @return <code>true</code> if the user has the capability, <code>false</code> otherwise
     */
    public static boolean hasCapability(String capability) {
        if (capability == null) {
            throw new NullPointerException("capability");
        }

        Set<String> defaultSet = new HashSet<String>();
        Set<String> userCapabilities = PrefUtils.getStringSetPref(PrefUtils.PrefKey.CAPABILITIES, defaultSet);
        return !CollectionUtils.isEmpty(userCapabilities) && userCapabilities.contains(capability);
    }

    public static boolean hasRole(String role) {
        String kitUser = PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, "");

        return role.equals(kitUser);
    }
}
