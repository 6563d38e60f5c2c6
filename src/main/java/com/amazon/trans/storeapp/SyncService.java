/*
 * Runs a background service whose onCreate starts a dedicated background HandlerThread and
 * schedules a task on it that uploads pending signatures and then IDs through the app's service
 * agent. The first run comes a minute after creation, and each run re-posts itself when it
 * finishes. onDestroy clears pending posts and quits the thread, which ends the cycle.
 */
package com.amazon.trans.storeapp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.amazon.trans.storeapp.service.ServiceAgent;

/**
 * Background service that uploads pending signatures and IDs once a minute.
 */
public class SyncService extends Service {
    private static final String TAG = "SyncService";

    private HandlerThread mHandlerThread = null;
    Handler mH = null;

    @Override
    public void onCreate() {
        mHandlerThread = new HandlerThread("SyncService", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        // The handler is bound to the new thread's looper, so uploads run off the main thread.
        mH = new Handler(mHandlerThread.getLooper());

        Runnable eachMinuteTask = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Each minute task executing");
                uploadDocuments();
                // Re-posting after the upload means a slow upload delays the next run instead of
                // overlapping it.
                mH.postDelayed(this, 60 * 1000);

            }
        };

        mH.postDelayed(eachMinuteTask, 60 * 1000);

        Log.d(TAG, "SyncService onCreate.");
    }

    final void uploadDocuments() {
        ServiceAgent mBackendManager = null;
        try {
            mBackendManager = StoreApp.getContext().getFacadeAgent();
        } catch (Exception e) {
            // A failure is only logged, so this round is skipped while the schedule keeps running.
            Log.d(TAG, "Could not create backendManager:", e);
        }

        if (mBackendManager != null) {
            mBackendManager.uploadSignatures(getApplicationContext());
            mBackendManager.uploadIDs(getApplicationContext());
        }
    }

    private int minutes = 0;
    private float prevBatteryLevel = -1.0f;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mH != null) {
            // A null token removes every pending callback and message, including the next repeat.
            mH.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

}
