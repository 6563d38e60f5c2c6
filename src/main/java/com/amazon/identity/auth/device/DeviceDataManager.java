/*
 * Picks a device-info service and value store pair from the device's features and hands them out
 * through static accessors. The constructor tries options in a fixed order: a context-supplied
 * device type with direct values, then a platform data store, then the device information
 * provider, then defaults. The context of the first call decides which pair is built; later
 * contexts are ignored until generateNewInstance replaces the instance.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

/**
 * Class for choosing the most appropriate {@link DeviceInfoService} and {@link DeviceValueStore}.
 */
public final class DeviceDataManager
{
    private static volatile DeviceDataManager instance;

    private DeviceInfoService deviceInfo;
    private DeviceValueStore dataStore;

    private DeviceDataManager(final Context context) {
        // The override flag is also passed to the platform store, so it matters even when the
        // first branch isn't taken.
        boolean deviceTypeOverride = DeviceFeatureChecker.hasFeature(context, ContextDeviceSource.FEATURE);
        if (deviceTypeOverride && DeviceFeatureChecker.supportsDirectDeviceValues(context)) {
            deviceInfo = new DefaultDeviceInfo(context);
            dataStore = new CompositeDeviceDataStore(new ContextDeviceSource(ContextProvider.from(context)), context);
        } else if (DeviceFeatureChecker.supportsPlatformDataStore(context)) {
            PlatformDataStore platformDataStore = PlatformDataStore.create(context, deviceTypeOverride);
            deviceInfo = platformDataStore.getDeviceInfo();
            dataStore = platformDataStore;
        } else if (DeviceFeatureChecker.hasDeviceInformationProvider(context)) {
            // serial number comes from the Amazon Device Information Provider
            deviceInfo = new CachedSerialProvider(context);
            dataStore = DefaultDataStore.getInstance(context);
        } else {
            deviceInfo = new DefaultDeviceInfo(context);
            dataStore = DefaultDataStore.getInstance(context);
        }
    }

    /**
     * Generate a new instance for the device data.
     */
    public static void generateNewInstance(Context context) {
        instance = new DeviceDataManager(context);
    }

    static DeviceDataManager getInstance(Context context) {
        // Double-checked locking on the volatile field, so only one thread builds the first
        // instance and others see it fully constructed.
        if (instance == null) {
            synchronized(DeviceDataManager.class) {
                if (instance == null) {
                    generateNewInstance(context);
                }
            }
        }
        return instance;
    }

    public static DeviceValueStore getDataStore(Context context) {
        return getInstance(context).dataStore;
    }

    public static DeviceInfoService getDeviceInfo(Context context) {
        return getInstance(context).deviceInfo;
    }
}
