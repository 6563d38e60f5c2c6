package com.amazon.trans.storeapp;

import com.amazon.rabbit.android.integration.services.RabbitSDKService;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.receivers.BeginDeliverAllResultReceiver;

import org.robolectric.util.ReflectionHelpers;

/**
 * StoreApp as the tests run it (named in robolectric.properties): Robolectric runs every test in one
 * process and keeps static fields, where a device starts each app process afresh; so the sign-in manager
 * a previous test's app left in its static field is dropped before the app starts; so are the driver-app
 * SDK's binding and the driver app's own state.
 */
public class TestStoreApp extends StoreApp {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "instance", null);
        Object connection = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClassLoader(), "com.amazon.rabbit.android.sdk.FlexConnectionManager"), "mInstance");
        ReflectionHelpers.setField(connection, "mBindCalled", false);
        ReflectionHelpers.setField(connection, "mService", null);
        ReflectionHelpers.setStaticField(BeginDeliverAllResultReceiver.class, "mIsErrorDialogShown", false);
        RabbitSDKService.reset();
        super.onCreate();
    }
}
