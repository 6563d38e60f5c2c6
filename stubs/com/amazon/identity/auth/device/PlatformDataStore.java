// Stand-in for the sign-in library's (MAP) PlatformDataStore: the device values of a MAP platform; here
// the DefaultDataStore's, with the device type taken from the app when the override is on.
package com.amazon.identity.auth.device;

import android.content.Context;

import com.amazon.identity.auth.device.api.DeviceDataStoreException;

public final class PlatformDataStore implements DeviceValueStore {

    private final Context context;
    private final boolean deviceTypeOverride;

    private PlatformDataStore(final Context context, final boolean deviceTypeOverride) {
        this.context = context;
        this.deviceTypeOverride = deviceTypeOverride;
    }

    public static PlatformDataStore create(final Context context, final boolean deviceTypeOverride) {
        return new PlatformDataStore(context.getApplicationContext(), deviceTypeOverride);
    }

    public DeviceInfoService getDeviceInfo() {
        return new DefaultDeviceInfo(context);
    }

    @Override
    public DeviceInfoValue getValue(final String key) throws DeviceDataStoreException {
        if (deviceTypeOverride && "DeviceType".equals(key) && DeviceTypeReader.getDeviceType(context) != null) {
            return new DeviceInfoValue(DeviceTypeReader.getDeviceType(context), true);
        }
        return DefaultDataStore.getInstance(context).getValue(key);
    }
}
