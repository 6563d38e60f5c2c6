/*
 * Reports whether a package is installed by asking the PackageManager for its info; it works like
 * UpdateHelper.isPackageInstalled but needs only a Context.
 */
package com.amazon.rabbit.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class FlexUtil {

    private static final String TAG = FlexUtil.class.getSimpleName();

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean appInstalled = false;
        final PackageManager packageManager = context.getPackageManager();
        // An unknown package makes getPackageInfo throw NameNotFoundException, so the result stays
        // false.
        try {
            packageManager.getPackageInfo(packageName, 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "RabbitAndroidApp is not installed");
        }
        return appInstalled;
    }
}
