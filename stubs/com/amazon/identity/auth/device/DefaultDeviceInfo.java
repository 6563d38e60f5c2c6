// Stand-in for the sign-in library's (MAP) DefaultDeviceInfo: the device serial of an app without a device
// information provider, a random id made once and kept in the app's SharedPreferences.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DefaultDeviceInfo implements DeviceInfoService {

    private final Context context;

    public DefaultDeviceInfo(final Context context) {
        this.context = context;
    }

    @Override
    public synchronized String getDeviceSerialNumber() {
        final SharedPreferences prefs = context.getSharedPreferences("com.amazon.identity.auth.device.deviceinfo",
                Context.MODE_PRIVATE);
        String serial = prefs.getString("serial", null);
        if (serial == null) {
            serial = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("serial", serial).commit();
        }
        return serial;
    }
}
