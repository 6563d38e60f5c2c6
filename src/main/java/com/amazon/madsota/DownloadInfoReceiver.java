/*
 * Broadcast receiver for download-complete intents from Android's DownloadManager. It only logs,
 * then passes the context and intent to Updater.onDownloadCompleteReceived, which does all the
 * handling.
 */
package com.amazon.madsota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadInfoReceiver extends BroadcastReceiver {
    private static final String TAG = DownloadInfoReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received download complete intent from android");
        Updater.onDownloadCompleteReceived(context, intent);
    }
}
