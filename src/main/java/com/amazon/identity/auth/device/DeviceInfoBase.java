/*
 * Base for device-type providers: wraps the given context and looks up the "dcp_device_info"
 * system service once at construction, exposing both to subclasses.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

public abstract class DeviceInfoBase
{
    private final ContextProvider deviceContext;
    private final DeviceInfoService deviceInfoService;

    public DeviceInfoBase(final Context context) {
        this.deviceContext = ContextProvider.from(context);
        this.deviceInfoService = (DeviceInfoService)deviceContext.getSystemService("dcp_device_info");
    }



    public abstract String getDeviceType();
    
    public ContextProvider getDeviceContext() {
        return deviceContext;
    }

    protected DeviceInfoService getDeviceInfoService() {
        return deviceInfoService;
    }
}
