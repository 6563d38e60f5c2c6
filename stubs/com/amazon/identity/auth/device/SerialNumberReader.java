// Stand-in for the sign-in library's (MAP) SerialNumberReader: the device serial as the context gives it
// (Settings.Secure.ANDROID_ID).
package com.amazon.identity.auth.device;

import android.content.Context;
import android.provider.Settings;

public final class SerialNumberReader {

    private SerialNumberReader() {
    }

    public static String getSerialNumber(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
