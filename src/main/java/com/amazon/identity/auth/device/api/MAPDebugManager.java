/*
 * Returns a device snapshot string by delegating to the ContextProvider resolved from the given
 * Context, and logs each request first.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

import com.amazon.identity.auth.device.AuthLogger;
import com.amazon.identity.auth.device.ContextProvider;

public class MAPDebugManager {
    private static final String TAG = MAPDebugManager.class.getName();
    private final ContextProvider framework;

    public MAPDebugManager(Context context) {
        this.framework = ContextProvider.getInstance(context);
    }

    public String getDeviceSnapshot() {
        AuthLogger.info(TAG, "GetDeviceSnapshot API called");
        // The snapshot provider is looked up from the framework on every call rather than being
        // cached in this class.
        return this.framework.getDeviceSnapshotProvider().getDeviceSnapshot();
    }
}
