/*
 * Reacts to package broadcasts whose data names the com.amazon.rabbit package, compared without
 * regard to case. For that package it records a success analytics event and clears the saved
 * download path for the app's file. It then opens LoginActivity as the only screen of a new task.
 * Broadcasts that name any other package are ignored.
 */
package com.amazon.trans.storeapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * This receiver is used to listen to install/remove events of Rabbit app
 */
public class RabbitInstallReceiver extends BroadcastReceiver {

    private static final String TAG = RabbitInstallReceiver.class.getSimpleName();
    private static String APPLICATION_PACKAGE_NAME = "com.amazon.rabbit";
    private AbstractActionBarActivity mAbstractActivity;

    public RabbitInstallReceiver(AbstractActionBarActivity abstractActivity) {
        mAbstractActivity = abstractActivity;
    }

    /**
     * The no-argument constructor lets the system create the receiver when it is declared in the
     * manifest.
     */
    public RabbitInstallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(TAG, "onReceive: Installation/remove event received");

        // For example, the data "package:com.amazon.rabbit" gives "com.amazon.rabbit".
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        // The null check comes first so that equalsIgnoreCase is never called on a null name.
        if (packageName != null && packageName.equalsIgnoreCase(APPLICATION_PACKAGE_NAME)) {
            final AnalyticsEvent installEvent = MobileAnalyticsHelper.createEvent("rabbit_app_install");
            installEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
            MobileAnalyticsHelper.recordEvent(installEvent);

            // clear downloaded file path pref
            PrefUtils.writeStringPref(PrefUtils.PrefKey.RABBIT_APP_DOWNLOADED_FILE_PATH, null);

            //launch LoginActivity
            final Intent loginActivityIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TASK then
            // drops the task's existing activities, so LoginActivity becomes the only one, and
            // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
            loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginActivityIntent);
        }
    }
}
