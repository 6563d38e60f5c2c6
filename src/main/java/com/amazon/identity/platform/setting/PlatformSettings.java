/*
 * Reads platform properties by key through a SystemPropertiesWrapper, and treats empty values as
 * absent. DeviceFeatureChecker decides on each read whether the value comes from plain system
 * properties or through the application context. getInstance hands out one shared instance, built
 * from the context of the first caller; contexts passed on later calls are ignored. getBoolean
 * builds on getProperty and falls back to the caller's default when no value is found.
 */
package com.amazon.identity.platform.setting;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.SystemPropertiesWrapper;
import com.amazon.identity.auth.device.DeviceFeatureChecker;

public class PlatformSettings {
    private static final String TAG = PlatformSettings.class.getSimpleName();
    private static PlatformSettings sInstance = null;
    private Context mContext;
    private SystemPropertiesWrapper mSystemPropertiesWrapper = new SystemPropertiesWrapper();

    public PlatformSettings(Context context) {
        this.mContext = context;
    }

    /**
     * Both the method and the inner block lock on the class, so only one instance is ever created,
     * and it keeps the first caller's context.
     */
    public static synchronized PlatformSettings getInstance(Context context) {
        PlatformSettings platformSettings;
        synchronized (PlatformSettings.class) {
            if (sInstance != null) {
                platformSettings = sInstance;
            } else {
                platformSettings = new PlatformSettings(context);
                sInstance = platformSettings;
            }
        }
        return platformSettings;
    }

    public void addListener(Runnable runnable) {
        this.mSystemPropertiesWrapper.addListener(runnable);
    }

    public String getProperty(String key) {
        String value;
        boolean readFromContext = DeviceFeatureChecker.shouldReadFromContext();
        if (readFromContext) {
            value = this.mSystemPropertiesWrapper.getFromContext(key, this.mContext.getApplicationContext());
        } else {
            value = this.mSystemPropertiesWrapper.get(key);
        }
        // Null and empty values both become null, so callers deal with a single "unset" case.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Any non-empty value other than "true" (in any case) parses to false: for example, "yes"
        // gives false, not the default.
        if (TextUtils.isEmpty(value)) {
            return Boolean.valueOf(defaultValue);
        }
        return Boolean.valueOf(Boolean.parseBoolean(value));
    }
}
