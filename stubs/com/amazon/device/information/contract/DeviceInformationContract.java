// Stand-in for the device information provider's contract: its authority and the URI of its device
// information table (columns named by key, e.g. "dsn").
package com.amazon.device.information.contract;

import android.net.Uri;

public final class DeviceInformationContract {

    public static final String AUTHORITY = "com.amazon.device.information.provider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    private DeviceInformationContract() {
    }

    public static final class DeviceInfo {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "device_info");

        private DeviceInfo() {
        }
    }
}
