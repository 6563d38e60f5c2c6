// Stand-in for the sign-in library's (MAP) DeviceFeatureChecker: which device data sources this device
// offers (system features, the app's device type meta-data, the device information provider).
package com.amazon.identity.auth.device;

import android.content.Context;
import android.os.Build;

import com.amazon.device.information.contract.DeviceInformationContract;

public final class DeviceFeatureChecker {

    /** System feature of a platform that carries MAP itself. */
    static final String PLATFORM_FEATURE = "com.amazon.identity.auth.device.platform";

    private DeviceFeatureChecker() {
    }

    public static boolean hasFeature(final Context context) {
        return hasFeature(context, PLATFORM_FEATURE);
    }

    public static boolean hasFeature(final Context context, final String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static boolean supportsDirectDeviceValues(final Context context) {
        return DeviceTypeReader.getDeviceType(context) != null;
    }

    public static boolean supportsPlatformDataStore(final Context context) {
        return hasFeature(context);
    }

    public static boolean hasDeviceInformationProvider(final Context context) {
        return context.getPackageManager().resolveContentProvider(DeviceInformationContract.AUTHORITY, 0) != null;
    }

    /** Off the maker's own devices the platform properties are absent, so settings come from the app. */
    public static boolean shouldReadFromContext() {
        return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
