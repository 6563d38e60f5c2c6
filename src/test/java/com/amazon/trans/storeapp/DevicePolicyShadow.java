package com.amazon.trans.storeapp;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The device's policy state (active admins, whether the screen lock meets the policy) as the device holds
 * it, once for every DevicePolicyManager: Robolectric keeps it per manager object, and a context made by
 * createConfigurationContext (the app's language wrapper) gets a manager of its own. Named in
 * robolectric.properties.
 */
@Implements(DevicePolicyManager.class)
public class DevicePolicyShadow extends ShadowDevicePolicyManager {

    private static final Set<ComponentName> ADMINS = new HashSet<ComponentName>();
    private static boolean passwordSufficient;

    @Override
    public void setActiveAdmin(ComponentName admin) {
        super.setActiveAdmin(admin);
        ADMINS.add(admin);
    }

    @Implementation
    @Override
    protected void removeActiveAdmin(ComponentName admin) {
        super.removeActiveAdmin(admin);
        ADMINS.remove(admin);
    }

    @Implementation
    @Override
    protected boolean isAdminActive(ComponentName admin) {
        // this manager's own record follows the device's, so the policy calls it allows match
        if (ADMINS.contains(admin) && !super.isAdminActive(admin)) {
            super.setActiveAdmin(admin);
        }
        return ADMINS.contains(admin);
    }

    @Override
    public void setActivePasswordSufficient(boolean sufficient) {
        passwordSufficient = sufficient;
    }

    @Implementation
    @Override
    protected boolean isActivePasswordSufficient() {
        return passwordSufficient;
    }
}
