/*
 * Supplies the device serial number from the device information provider and caches the answer,
 * using the parent class for everything else and as a fallback.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

import com.amazon.identity.auth.device.framework.RemoteMAPException;

/**
 * Device info for devices that support DeviceInformationComponent. Caches serial number.
 */
public final class CachedSerialProvider extends DefaultDeviceInfo
{
    private final ContentProviderRunner deviceInfo;
    private String serialNumber;

    public CachedSerialProvider(final Context context) {
        super(context);
        this.deviceInfo = new ContentProviderRunner(context);
    }

    /**
     * Synchronized, so concurrent first callers wait and share one provider lookup instead of each
     * querying.
     */
    @Override
    public final synchronized String getDeviceSerialNumber() {
        if (serialNumber != null) {
            return serialNumber;
        }
        
        // On a provider failure the parent's value is cached too, so later calls never retry the
        // provider; a null result is not cached, and the next call queries again.
        try {
            serialNumber = DeviceInfoFetcher.getDeviceInfoValue(deviceInfo, "dsn");
        } catch (RemoteMAPException e) {
            AuthLogger.error(DeviceInfoFetcher.TAG,
                    "Unable to retrieve Device Serial Number from Amazon Device Information Component. "
                        + "Falling back to 3P value.", e);
            // fall back to 3P serial.
            serialNumber = super.getDeviceSerialNumber();
        }

        return serialNumber;
    }
}
