package com.amazon.trans.storeapp;

import android.provider.Settings;

import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.keystore.AndroidKeyStoreProvider;

import org.robolectric.util.ReflectionHelpers;

/**
 * StoreApp as the tests run it (named in robolectric.properties): Robolectric runs every test in one
 * process and keeps static fields, where a device starts each app process afresh; so the sign-in manager
 * a previous test's app left in its static field is dropped before the app starts. The device's own
 * security providers (its Android Keystore, empty as on a fresh device) are installed as its process starts,
 * and it has the Android ID every device has.
 */
public class TestStoreApp extends StoreApp {

    @Override
    public void onCreate() {
        try {
            AndroidKeyStoreProvider.install();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d8b7e6a50");
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "instance", null);
        super.onCreate();
    }
}
