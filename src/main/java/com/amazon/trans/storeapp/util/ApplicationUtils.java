/*
 * Caches the app name and version name in static fields, filled on first request from a built-in
 * artifact id or else from the package manager.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtils {
	private static final String TAG = ApplicationUtils.class.getSimpleName();
	
	private static String packageVersionName;
	private static String packageName;

	public static String getPackageVersionName(Context context) {

		if (packageVersionName == null || packageVersionName.isEmpty()) {
			initPackageInfo(context);
		}

		return packageVersionName;
	}

	synchronized static void initPackageInfo(Context context) {
		final String artifactId = "StoreApp-1.2.201325.0";
		if (artifactId.contains("-")) {
			// Splitting with limit 2 cuts at the first dash only: A-1.2-b gives A and 1.2-b.
			final String[] splitId = artifactId.split("-", 2);
			packageName = splitId[0];
			packageVersionName = splitId[1];
		}

		// The package manager is consulted only if the artifact id gave no name; a failed lookup
		// is logged and leaves the version unset.
		if (packageName == null) {
			packageName = context.getPackageName();
			try {
				packageVersionName = context.getPackageManager()
						.getPackageInfo(packageName, 0)
						.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.e(TAG, "version name could not be determined", e);
			}
		}
	}
}
