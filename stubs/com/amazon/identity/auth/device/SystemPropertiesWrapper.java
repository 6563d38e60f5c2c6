// Stand-in for the sign-in library's (MAP) SystemPropertiesWrapper: reads Android system properties (or,
// from a context, the app's manifest meta-data of the same name) and reports their changes.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.os.SystemProperties;

public class SystemPropertiesWrapper {

    public String get(final String key) {
        return SystemProperties.get(key);
    }

    public String getFromContext(final String key, final Context context) {
        return AppMetadata.getOwnMetadata(context, key);
    }

    public void addListener(final Runnable listener) {
        SystemProperties.addChangeCallback(listener);
    }
}
