package com.amazon.trans.storeapp;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.rabbit.android.integration.services.RabbitSDKService;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.weblabs.WeblabManager;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricsUtil;
import com.amazon.trans.storeapp.receivers.BeginDeliverAllResultReceiver;

import org.robolectric.util.ReflectionHelpers;

/**
 * StoreApp as the tests run it (named in robolectric.properties): Robolectric runs every test in one
 * process and keeps static fields, where a device starts each app process afresh; so the sign-in manager,
 * weblab clients, metrics factory and crash detection a previous test's app left in static fields are
 * dropped before the app starts; so are the driver-app SDK's binding and the driver app's own state.
 * The device is a secured one, as the start sets it up.
 */
public class TestStoreApp extends StoreApp {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MobileWeblabMetricsUtil.class, "mApplicationContext", null);
        ReflectionHelpers.setStaticField(AndroidMetricsFactoryImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(CrashDetectionHelper.class, "instance", null);
        Object connection = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClassLoader(), "com.amazon.rabbit.android.sdk.FlexConnectionManager"), "mInstance");
        ReflectionHelpers.setField(connection, "mBindCalled", false);
        ReflectionHelpers.setField(connection, "mService", null);
        ReflectionHelpers.setStaticField(BeginDeliverAllResultReceiver.class, "mIsErrorDialogShown", false);
        RabbitSDKService.reset();
        super.onCreate();
        StartApp.securedDevice(this);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(WeblabManager.class, "mClients")).clear();
    }
}
