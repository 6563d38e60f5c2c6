// Stand-in for the sign-in library's (MAP) MAPInit: one-time set-up of the library for the app (its log
// tag prefix); the account store needs no further set-up.
package com.amazon.identity.auth.device.api;

import android.content.Context;

import com.amazon.identity.auth.device.AuthLogger;

public final class MAPInit {

    private static MAPInit instance;

    private final Context context;
    private boolean initialized;

    private MAPInit(final Context context) {
        this.context = context;
    }

    public static synchronized MAPInit getInstance(final Context context) {
        if (instance == null) {
            instance = new MAPInit(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void initialize() {
        if (!initialized) {
            AuthLogger.setPackageName(context.getPackageName());
            AuthLogger.info(MAPInit.class.getSimpleName(), "MAP initialized");
            initialized = true;
        }
    }

    /** True when the JVM runs with -Dcom.amazon.identity.auth.functionalTest=true. */
    public static boolean isRunningInFunctionalTest() {
        return Boolean.getBoolean("com.amazon.identity.auth.functionalTest");
    }
}
