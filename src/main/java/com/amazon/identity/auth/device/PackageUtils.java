/*
 * Looks up an installed package's version code through the PackageManager, so that a missing
 * package gives a null result instead of an exception.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package utility functions.
 */
public final class PackageUtils {
    private static final String TAG = PackageUtils.class.getName();

    private PackageUtils() {
        // Prevent construction
    }

    /**
     * Returns version code of the package specified in the <code>packageName</code> parameter or null.
     */
    public static Integer getVersionCode(final Context context, final String packageName) {
        // Null means the package is not installed, so callers must check for it before unboxing.
        Integer versionCode = null;
        try {
            // Flags of 0 ask for basic package info only, which is enough for versionCode.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            String.format("%s cannot be found because it is not installed", packageName);
            AuthLogger.primeTag(TAG);
        }
        return versionCode;
    }
}
