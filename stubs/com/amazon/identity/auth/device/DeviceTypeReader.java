// Stand-in for the sign-in library's (MAP) DeviceTypeReader: the device type the app declares in its
// manifest meta-data "com.amazon.identity.auth.device.DeviceType" (null when it declares none).
package com.amazon.identity.auth.device;

import android.content.Context;

public final class DeviceTypeReader {

    private DeviceTypeReader() {
    }

    public static String getDeviceType(final Context context) {
        return AppMetadata.getOwnMetadata(context, "com.amazon.identity.auth.device.DeviceType");
    }
}
