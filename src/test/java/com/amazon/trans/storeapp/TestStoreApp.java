package com.amazon.trans.storeapp;

import com.amazon.trans.storeapp.auth.AuthenticationManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * StoreApp as the tests run it (named in robolectric.properties): Robolectric runs every test in one
 * process and keeps static fields, where a device starts each app process afresh; so the sign-in manager
 * a previous test's app left in its static field is dropped before the app starts.
 */
public class TestStoreApp extends StoreApp {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "instance", null);
        super.onCreate();
    }
}
