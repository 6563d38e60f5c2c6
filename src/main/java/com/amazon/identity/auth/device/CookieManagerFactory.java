/*
 * Chooses the native cookie manager when the platform service looked up in the constructor reports
 * centralized, otherwise the local one.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

public class CookieManagerFactory {
    private final Context mContext;
    private final SsoPlatformService ssoPlatform;

    public CookieManagerFactory(Context context) {
        mContext = context;
        ssoPlatform = (SsoPlatformService) context.getSystemService("sso_platform");
    }

    public BaseCookieManager createCookieManager() {
        // Checked on each call, so every call builds a fresh manager.
        if (ssoPlatform.isCentralized()) {
            return new NativeCookieManager(mContext);
        } else {
            return new LocalCookieManager(mContext);
        }
    }
}
