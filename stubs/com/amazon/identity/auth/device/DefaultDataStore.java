// Stand-in for the sign-in library's (MAP) DefaultDataStore: answers "DeviceType" (the app's meta-data)
// and "Device Serial Number" (DefaultDeviceInfo); other keys have no value.
package com.amazon.identity.auth.device;

import android.content.Context;

import com.amazon.identity.auth.device.api.DeviceDataStoreException;

public final class DefaultDataStore implements DeviceValueStore {

    private static DefaultDataStore instance;

    private final Context context;

    private DefaultDataStore(final Context context) {
        this.context = context;
    }

    public static synchronized DefaultDataStore getInstance(final Context context) {
        if (instance == null) {
            instance = new DefaultDataStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public DeviceInfoValue getValue(final String key) throws DeviceDataStoreException {
        String value = null;
        if ("DeviceType".equals(key)) {
            value = DeviceTypeReader.getDeviceType(context);
        } else if ("Device Serial Number".equals(key)) {
            value = new DefaultDeviceInfo(context).getDeviceSerialNumber();
        }
        if (value == null) {
            throw new DeviceDataStoreException("No value for " + key);
        }
        return new DeviceInfoValue(value, false);
    }
}
