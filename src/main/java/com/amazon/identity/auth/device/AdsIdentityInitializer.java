package com.amazon.identity.auth.device;

import android.content.Context;

import com.amazon.device.ads.identity.AdsIdentity;

public class AdsIdentityInitializer {
    /**
     * Initializes AdsIdentity unless the feature check for the context passes.
     *
     * @param context Context
     */
    public static void initializeAdsIdentity(Context context) {
        // AdsIdentity is initialized only when the feature check fails; when it passes, nothing
        // happens.
        if (!DeviceFeatureChecker.hasFeature(context)) {
            AdsIdentity.initialize(context);
        }
    }
}
