/*
 * Handles an inactivity broadcast by counting it in metrics, logging it, and writing the
 * RABBIT_INACTIVITY_TIME_PASSED preference as TRUE.
 */
package com.amazon.trans.storeapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.PrefUtils;

public class RabbitInactivityReceiver extends BroadcastReceiver {

    private static final String TAG = RabbitInactivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing here clears the flag; each broadcast writes the same value again.
        Metrics.recordCounter(TAG, "RabbitInactivityTimePassed", Priority.NORMAL);

        Log.e(TAG, "received inactivity timeout from rabbit");
        //write flag here to record the inactivity timeout.
        PrefUtils.writeStringPref(PrefUtils.PrefKey.RABBIT_INACTIVITY_TIME_PASSED, PrefUtils.PrefValue.TRUE.getValue());
    }
}
