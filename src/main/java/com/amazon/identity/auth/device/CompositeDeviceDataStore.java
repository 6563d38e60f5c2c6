/*
 * Serves the device type and serial number read once from the context at construction, each marked
 * verified, and passes every other lookup to the wrapped store.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

import com.amazon.identity.auth.device.api.DeviceDataStoreException;

/**
 * Delegates most calls to a delegate DeviceValueStore instance, but returns the DeviceType
 * and Device Serial Number values read from the context when they are available.
 *
 */
public class CompositeDeviceDataStore implements DeviceValueStore
{
    private final DeviceValueStore delegate;
    /**
     * Stays null when the context reader finds nothing, which sends that key to the delegate as
     * well.
     */
    private DeviceInfoValue deviceTypeValue = null;
    private DeviceInfoValue serialNumberValue = null;

    public CompositeDeviceDataStore(final DeviceValueStore delegate, final Context context) {
        this.delegate = delegate;
        final String deviceType = DeviceTypeReader.getDeviceType(context);
        if (deviceType != null) {
            deviceTypeValue = new DeviceInfoValue(deviceType, true);
        }

        final String serialNumber = SerialNumberReader.getSerialNumber(context);
        if (serialNumber != null) {
            serialNumberValue = new DeviceInfoValue(serialNumber, true);
        }
    }

    @Override
    public DeviceInfoValue getValue(final String key) throws DeviceDataStoreException {
        if (deviceTypeValue != null && "DeviceType".equals(key)) {
            return deviceTypeValue;
        }
        if (serialNumberValue != null && "Device Serial Number".equals(key)) {
            return serialNumberValue;
        }
        return delegate.getValue(key);
    }
}
