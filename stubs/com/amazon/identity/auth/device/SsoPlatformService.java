// Stand-in for the sign-in library's (MAP) SsoPlatformService: whether MAP runs centrally on the platform
// (a device with the platform feature) and whether the app turned the 3P registration check off (boolean
// meta-data "com.amazon.identity.auth.device.DisableRegistrationCheck").
package com.amazon.identity.auth.device;

import android.content.Context;

public class SsoPlatformService {

    private final Context context;

    public SsoPlatformService(final Context context) {
        this.context = context;
    }

    public boolean isCentralized() {
        return DeviceFeatureChecker.hasFeature(context);
    }

    public boolean isRegistrationCheckDisabled() {
        return AppMetadata.getBooleanMetadata(context, context.getPackageName(),
                "com.amazon.identity.auth.device.DisableRegistrationCheck");
    }
}
