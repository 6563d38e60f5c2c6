// Stand-in for the sign-in library's (MAP) DeviceAttribute: device attributes and how each is read.
package com.amazon.identity.auth.device.attribute;

import android.content.Context;

import com.amazon.identity.auth.device.DeviceDataManager;
import com.amazon.identity.auth.device.DeviceTypeReader;

public enum DeviceAttribute {
    DeviceType {
        @Override
        public Object fetchValue(final Context context) {
            return DeviceTypeReader.getDeviceType(context);
        }
    },
    DeviceSerialNumber {
        @Override
        public Object fetchValue(final Context context) {
            return DeviceDataManager.getDeviceInfo(context).getDeviceSerialNumber();
        }
    };

    public abstract Object fetchValue(Context context);
}
