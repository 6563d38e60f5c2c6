package com.amazon.weblab.mobile.metrics;

import android.content.Context;

public class ApplicationContextHolder {

    private static Context sApplicationContext;

    /**
     * @return the application context set through {@link #setApplicationContext(Context)}.
     * @throws {@link IllegalStateException} when the application context is not set.
     */
    public static Context getApplicationContext() {
        // setApplicationContext must run before any metric is created, because
        // MobileWeblabMetricsUtil reads this on first use.
        if (sApplicationContext == null) throw new IllegalStateException("application context has not been set");
        return sApplicationContext;
    }

    /**
     * Provide the application context for Weblab to use. Repeated calls with different arguments will
     * overwrite the previously passed-in parameter.
     *
     * @param context
     *            The context whose application context Weblab will use. Cannot be <code>null</code>.
     * @throws {@link IllegalArgumentException} when the context is null.
     */
    public static void setApplicationContext(Context context) {
        if (context == null) throw new IllegalArgumentException("application context cannot be null");
        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        sApplicationContext = context.getApplicationContext();
    }
}
