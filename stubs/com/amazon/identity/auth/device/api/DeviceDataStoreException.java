// Stand-in for the sign-in library's (MAP) DeviceDataStoreException: a device value could not be read.
package com.amazon.identity.auth.device.api;

public class DeviceDataStoreException extends Exception {

    public DeviceDataStoreException(final String message) {
        super(message);
    }
}
