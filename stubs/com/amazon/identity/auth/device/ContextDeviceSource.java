// Stand-in for the sign-in library's (MAP) ContextDeviceSource: device values the app declares in its
// manifest meta-data (the key is the meta-data name), used on devices with FEATURE.
package com.amazon.identity.auth.device;

import com.amazon.identity.auth.device.api.DeviceDataStoreException;

public class ContextDeviceSource implements DeviceValueStore {

    public static final String FEATURE = "com.amazon.identity.auth.device.context_device_values";

    private final ContextProvider context;

    public ContextDeviceSource(final ContextProvider context) {
        this.context = context;
    }

    @Override
    public DeviceInfoValue getValue(final String key) throws DeviceDataStoreException {
        final String value = AppMetadata.getOwnMetadata(context, key);
        if (value == null) {
            throw new DeviceDataStoreException("No meta-data " + key);
        }
        return new DeviceInfoValue(value, false);
    }
}
