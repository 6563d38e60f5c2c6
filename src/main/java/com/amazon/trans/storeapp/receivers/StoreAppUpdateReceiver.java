package com.amazon.trans.storeapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * This listens to Store App update
 *
 */
public class StoreAppUpdateReceiver extends BroadcastReceiver {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Package name for new Store App apk
     */
    private static final String APPLICATION_PACKAGE_NAME = "com.amazon.trans.storeapp.easy";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "StoreAppUpdateReceiver onReceive");
        // Only replacement broadcasts are handled. PACKAGE_REPLACED arrives for any package, which
        // is why the name is checked below.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent
                .getAction())) {
            // For example, "package:com.amazon.trans.storeapp.easy" yields "com.amazon.trans.storeapp.easy".
            // MY_PACKAGE_REPLACED carries no data: it goes only to the app that was replaced.
            final String packageName = intent.getData() != null ? intent.getData().getEncodedSchemeSpecificPart() : context.getPackageName();
            if (packageName != null && packageName.equalsIgnoreCase(APPLICATION_PACKAGE_NAME)) {
                Metrics.recordCounter(TAG, "StoreAppUpdated", Priority.NORMAL);
                final AnalyticsEvent installEvent = MobileAnalyticsHelper.createEvent("store_app_install");
                installEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                MobileAnalyticsHelper.recordEvent(installEvent);
                // After an upgrade both saved download paths are stale, so they are cleared once
                // the events are recorded.
                Log.i(TAG, "Store app updated event received");

                // clear downloaded file path pref
                PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null);

                // also clear rollback pref since Store app is upgraded
                PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_APP_ROLLBACK_ADHOC_DOWNLOADED_FILE_PATH, null);
            }
        }
    }

}
