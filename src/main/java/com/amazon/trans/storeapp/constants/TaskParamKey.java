/*
 * Task parameter keys, each constant holding a string key; the static block builds a table from
 * those strings back to constants. fromValue looks up the stored string and throws
 * IllegalArgumentException on a miss, while isValidKey checks the Java constant name, so "storeId"
 * passes fromValue but not isValidKey, and "StoreId" the reverse.
 */
package com.amazon.trans.storeapp.constants;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TaskParamKey {
    StoreId("storeId"),
    Value("value"),
    ExtraValue("ExtraValue"),
    DeviceId("DeviceId"),
    AsyncTaskType("AsyncTaskType"),
    PackageId("packageId"),
    PackageStatus("PackageStatus"),
    RequestParams("RequestParams"),
    Host("Host"),
    Service("Service"),
    Operation("Operation"),
    URL("uri");

    private String mParamKey = "";

    TaskParamKey(String key) {
        mParamKey = key;
    }

    /**
     * Declared before the static block so the map exists when it fills; ConcurrentHashMap rejects
     * null keys, so fromValue(null) throws NullPointerException instead.
     */
    private static final Map<String, TaskParamKey> sTaskKeysMap = new ConcurrentHashMap<String, TaskParamKey>();

    static {
        for (TaskParamKey taskParamKey : TaskParamKey.values()) {
            sTaskKeysMap.put(taskParamKey.getValue(), taskParamKey);
        }
    }

    public static TaskParamKey fromValue(String value) {
        if (sTaskKeysMap.containsKey(value)) {
            return sTaskKeysMap.get(value);
        } else {
            throw new IllegalArgumentException("No TaskParamKey found in TaskParamKeyMap for the value of: " + value);
        }
    }

    public final String getValue() {
        return mParamKey;
    }

    /**
     * Static helper method to check if a given string is a valid {@link TaskParamKey} key
     *
     * @param name string to check
     * @return true if string is valid {@link TaskParamKey} key string, false otherwise
     */
    public static boolean isValidKey( String name ) {
        // Null or empty names return false early, since valueOf(null) would throw
        // NullPointerException, which the catch does not handle.
        if ( !TextUtils.isEmpty( name ) ) {
            try {
                TaskParamKey.valueOf( name );
                return true;
            }
            catch ( IllegalArgumentException e ) {
                return false;
            }
        }
        return false;
    }
}
