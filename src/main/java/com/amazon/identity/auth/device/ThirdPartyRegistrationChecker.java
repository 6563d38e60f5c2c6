/*
 * Throttles third-party registration checks per profile: shouldCheckRegistration returns true when
 * the profile has no stored check time or that time is at least checkInterval old, and
 * setLastCheckTime stores the current time. Both do nothing while the SSO platform reports checks
 * disabled. Times live as decimal strings under one key per profile.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class ThirdPartyRegistrationChecker {
    private static final long checkInterval = TimeUtils.convertHours(1L, TimeUnit.MILLISECONDS);
    private final SsoPlatformService ssoPlatform;
    private final KeyValueStore storage;

    public ThirdPartyRegistrationChecker(Context context, KeyValueStore keyValueStore) {
        this.ssoPlatform = (SsoPlatformService) ContextProvider.from(context).getSystemService("sso_platform");
        this.storage = keyValueStore;
    }

    public synchronized boolean shouldCheckRegistration(String profileId) {
        boolean shouldCheck = false;
        synchronized (this) {
            if (!this.ssoPlatform.isRegistrationCheckDisabled()) {
                Long lastCheckTime = getLastCheckTime(profileId);
                if (lastCheckTime == null) {
                    shouldCheck = true;
                } else if (System.currentTimeMillis() - lastCheckTime.longValue() >= checkInterval) {
                    shouldCheck = true;
                }
            }
        }
        return shouldCheck;
    }

    public Long getLastCheckTime(String profileId) {
        String value = this.storage.getValue(profileId, "3PLastRegistrationCheckTimeKey");
        // A missing key yields null, which the caller treats as never checked.
        return value == null ? null : LongParser.parseLong(value);
    }

    public void setLastCheckTime(String profileId) {
        if (!this.ssoPlatform.isRegistrationCheckDisabled()) {
            // Stores wall-clock milliseconds as text, matching what getLastCheckTime parses.
            this.storage.setValue(profileId, "3PLastRegistrationCheckTimeKey", Long.toString(System.currentTimeMillis()));
        }
    }
}
