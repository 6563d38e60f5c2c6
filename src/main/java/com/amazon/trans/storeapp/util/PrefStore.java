/*
 * Provides static getters and setters for the session id, store id, user id and user name. Each
 * value is one key in the PrefUtils preference file, so PrefUtils.init must run before any of
 * these calls.
 */
package com.amazon.trans.storeapp.util;

/**
 * Store the user information for the application lifecycle.
 *
 */
public class PrefStore {
    private static PrefStore instance;

    private PrefStore() {
    }

    static {
        // Built when the class loads, and getInstance returns this same object. The accessors are
        // all static, so they do not need the instance.
        instance = new PrefStore();
    }

    public static PrefStore getInstance() {
        return instance;
    }


    public static String getSessionId() {
        return PrefUtils.getStringPref(PrefUtils.PrefKey.SESSION_ID, "");
    }

    public static String getStoreId() {
        // Defaults to null, unlike the empty string used by the other getters, so an unset store
        // id can be told apart from an empty one.
        return PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_ID, null);
    }

    public static String getUserId() {
        return PrefUtils.getStringPref(PrefUtils.PrefKey.USER_ID, "");
    }

    public static String getUserName() {
        return PrefUtils.getStringPref(PrefUtils.PrefKey.USER_NAME, "");
    }

    public static void setSessionId(String sessionId) {
        PrefUtils.writeStringPref(PrefUtils.PrefKey.SESSION_ID, sessionId);
    }

    public static void setStoreId(String storeId) {
        PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_ID, storeId);
    }

    public static void setUserId(String userId) {
        PrefUtils.writeStringPref(PrefUtils.PrefKey.USER_ID, userId);
    }

    public static void setUserName(String userName) {
        PrefUtils.writeStringPref(PrefUtils.PrefKey.USER_NAME, userName);
    }


}
