package com.amazon.trans.storeapp;

import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.rabbit.android.integration.services.RabbitSDKService;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.keystore.AndroidKeyStoreProvider;
import com.amazon.trans.storeapp.util.GoogleFusedLocationApiUtils;
import com.amazon.trans.storeapp.util.LocationUtils;
import com.amazon.trans.storeapp.weblabs.WeblabManager;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricsUtil;
import com.amazon.trans.storeapp.receivers.BeginDeliverAllResultReceiver;

import org.robolectric.util.ReflectionHelpers;

/**
 * StoreApp as the tests run it (named in robolectric.properties): Robolectric runs every test in one
 * process and keeps static fields, where a device starts each app process afresh; so the sign-in manager,
 * weblab clients, metrics factory, crash detection, file provider roots and location client a previous test's app
 * left in static fields are dropped before the app starts; so are the driver-app SDK's binding and the driver app's own state,
 * and the logins the sign-in stand-in asks a second step of.
 * The device is a secured one, as the start sets it up.
 * The device's own security providers (its Android Keystore, empty as on a fresh device) are installed
 * as its process starts, and it has the Android ID every device has.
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
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(AuthenticationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MobileWeblabMetricsUtil.class, "mApplicationContext", null);
        ReflectionHelpers.setStaticField(AndroidMetricsFactoryImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(CrashDetectionHelper.class, "instance", null);
        Object connection = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClassLoader(), "com.amazon.rabbit.android.sdk.FlexConnectionManager"), "mInstance");
        ReflectionHelpers.setField(connection, "mBindCalled", false);
        ReflectionHelpers.setField(connection, "mService", null);
        ReflectionHelpers.setStaticField(BeginDeliverAllResultReceiver.class, "mIsErrorDialogShown", false);
        ReflectionHelpers.setStaticField(GoogleFusedLocationApiUtils.class, "mGoogleApiClient", null);
        ReflectionHelpers.setStaticField(GoogleFusedLocationApiUtils.class, "currentLocation", null);
        ReflectionHelpers.setStaticField(LocationUtils.class, "currentLocation", null);
        RabbitSDKService.reset();
        MAPAccountManager.SECOND_STEP_LOGINS.clear();
        super.onCreate();
        StartApp.securedDevice(this);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(WeblabManager.class, "mClients")).clear();
    }
}
