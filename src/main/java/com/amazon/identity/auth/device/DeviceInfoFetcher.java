package com.amazon.identity.auth.device;

import com.amazon.device.information.contract.DeviceInformationContract;
import com.amazon.identity.auth.device.framework.RemoteMAPException;

/**
 * Fetches DeviceInfo values from DeviceInformationComponent, contacting it through the given ContentProviderRunner.
 */
public final class DeviceInfoFetcher
{
    /**
     * Shared with CachedSerialProvider, which logs its fallback under this tag.
     */
    static final String TAG = DeviceInfoFetcher.class.getName();

    /**
     * Holds only static members, so it is never instantiated.
     */
    private DeviceInfoFetcher() { };

    /**
     * Returns a value corresponding to the given key through the DeviceInformationComponent ContentProvider.
     * @return the corresponding value
     * @throws RemoteMAPException if there is a failure communicating with the DeviceInformationComponent,
     *     or it returns a null or empty result
     */
    public static String getDeviceInfoValue(final ContentProviderRunner runner, final String key) throws RemoteMAPException {
        try {
            final DeviceInfoQuery query = new DeviceInfoQuery(key);
            return runner.run(DeviceInformationContract.AUTHORITY_URI, query);
        } catch (RemoteMAPException e) {
            // Logs the failing key, then rethrows the same exception. Any other exception type
            // passes through without this log.
            ErrorLogger.log("CouldNotContactADIP:" + key);
            throw e;
        }
    }
}
