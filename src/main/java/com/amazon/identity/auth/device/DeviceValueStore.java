/*
 * Looks up a device value by key, failing with DeviceDataStoreException.
 */
package com.amazon.identity.auth.device;

import com.amazon.identity.auth.device.api.DeviceDataStoreException;

public interface DeviceValueStore
{
    DeviceInfoValue getValue(String key) throws DeviceDataStoreException;
}
