package com.amazon.trans.storeapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * Records power saver, doze or neither as one analytics attribute per broadcast.
 */
public class PowerManagerReceiver extends BroadcastReceiver {

    public static final String TAG = PowerManagerReceiver.class.getSimpleName();

    private boolean isDozeModeOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //The value of isDeviceIdleMode will return true only if it is called in api version 23 and more
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isDeviceIdleMode();
        } else {
            return false;
        }
    }

    private boolean isPowerSaverModeOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //The value of isPowerSaveMode will return true only if it is called in api version 21 and more
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return (pm.isPowerSaveMode());
        } else {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //Check for power saver mode first; if it is off, check for doze mode
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("power_saver_mode");

        // When power saver and doze are both on, only POWER_SAVER_ENABLED is reported.
        if (isPowerSaverModeOn(context)) {
            LogUtils.i(TAG, String.format("Power saver mode enabled."));
            event.addAttribute("power_saver_mode_status", "POWER_SAVER_ENABLED");
        } else if (isDozeModeOn(context)) {
            LogUtils.i(TAG, String.format("Doze mode enabled."));
            event.addAttribute("power_saver_mode_status", "DOZE_ENABLED");
        } else {
            LogUtils.i(TAG, String.format("Power saver mode disabled."));
            event.addAttribute("power_saver_mode_status", "DISABLED");
        }
        //Mobile analytics event for power saver mode enablement/disablement
        MobileAnalyticsHelper.recordEvent(event);
    }
}
