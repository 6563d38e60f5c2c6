// Stand-in for the ads library's AdsIdentity: sets up the app's advertising identity once; this stand-in
// has no ad service and only records and logs that it was set up.
package com.amazon.device.ads.identity;

import android.content.Context;
import android.util.Log;

public final class AdsIdentity {

    private static Context applicationContext;

    private AdsIdentity() {
    }

    public static synchronized void initialize(final Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            Log.i("AdsIdentity", "Ads identity initialized for " + applicationContext.getPackageName());
        }
    }
}
