// Stand-in for the sign-in library's (MAP) DeviceInfoService: the device serial number MAP uses.
package com.amazon.identity.auth.device;

public interface DeviceInfoService {

    String getDeviceSerialNumber();
}
