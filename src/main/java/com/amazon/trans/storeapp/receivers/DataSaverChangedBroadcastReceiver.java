/*
 * Records a mobile analytics event on each broadcast it receives. It reads this app's
 * background-data restriction from ConnectivityManager, logs it, and stores it as the
 * data_saver_mode_status attribute of a data_saver_mode event.
 */
package com.amazon.trans.storeapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

public class DataSaverChangedBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = DataSaverChangedBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String dataSaverStatus = "";
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getRestrictBackgroundStatus reports the restriction as it applies to this app, which is
        // why an allow-listed app is told apart from the restriction being off.
        int dataSaverPolicy = cm.getRestrictBackgroundStatus();
        switch (dataSaverPolicy) {
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                LogUtils.i(TAG, "Data Saver is disabled");
                dataSaverStatus = "RESTRICT_BACKGROUND_STATUS_DISABLED";
                break;
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                LogUtils.i(TAG, "The app is whitelisted for restrict background status");
                dataSaverStatus = "RESTRICT_BACKGROUND_STATUS_WHITELISTED";
                break;
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                LogUtils.w(TAG, "Background data usage is blocked for this app");
                dataSaverStatus = "RESTRICT_BACKGROUND_STATUS_ENABLED";
                break;
        }

        // The event is recorded on every broadcast, even when the status matches none of the three
        // cases above.
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent("data_saver_mode");
        event.addAttribute("data_saver_mode_status", dataSaverStatus);
        MobileAnalyticsHelper.recordEvent(event);
    }
}
