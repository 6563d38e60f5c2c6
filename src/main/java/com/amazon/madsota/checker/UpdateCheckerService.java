/*
 * Polls the update service for an app manifest on a background handler thread and hands each
 * manifest it gets to the listener that Updater holds for the client. onHandleIntent reads the
 * interval, parameters, account id and current version from the intent. It then starts a
 * HandlerThread and posts a task that calls checkUpdates, re-posting it after each successful
 * check. checkUpdates fetches an access token, builds a MADSSaoImpl with it and asks for the
 * manifest up to the retry count.
 */
package com.amazon.madsota.checker;

import static com.amazon.madsota.common.Constants.DEFAULT_INTERVAL;
import static com.amazon.madsota.common.Constants.INTENT_CHECK_INTERVAL;
import static com.amazon.madsota.common.Constants.INTENT_CURRENT_VERSION;
import static com.amazon.madsota.common.Constants.INTENT_DIRECT_ID;
import static com.amazon.madsota.common.Constants.INTENT_PARAMS;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.amazon.madsota.Updater;
import com.amazon.madsota.model.AppManifest;
import com.amazon.madsota.model.IBaseParams;
import com.amazon.madsota.service.MADSSao;
import com.amazon.madsota.service.MADSSaoImpl;

public class UpdateCheckerService extends IntentService {
    final static String TAG = UpdateCheckerService.class.getSimpleName();

    /**
     * Set on each onHandleIntent to the newest thread and its handler; the posted task itself uses
     * the local copies.
     */
    HandlerThread mHandlerThread = null;
    Handler mH;

    public UpdateCheckerService() {
        super(UpdateCheckerService.class.getSimpleName());
    }

    /**
     * Returns false only when an exception is thrown, from the token lookup or later. A manifest
     * that stays null after every try still returns true, so polling goes on. With
     * ManifestRetryCount 3 and two null replies before a manifest, getAppManifest runs three times
     * and the listener is called once; with 0, no request is made.
     */
    boolean checkUpdates(IBaseParams params, String currentVersion, String directedId, int ManifestRetryCount) {
        boolean isSuccessful = true;
        AppManifest appManifest = null;
        String accToken = null;
        Log.i(TAG, "checkUpdates calling mads to get the menifest manifestRetryCount = " + ManifestRetryCount);
        try {
            // get() blocks this handler thread until the token future completes; the token string
            // is then read from the bundle's "value_key" entry.
            final Bundle bundle = (Bundle) Updater.getInstance().getTokenManagement().getToken(directedId, "com.amazon.dcp.sso.token.oauth.amazon.access_token", null, null).get();
            accToken = bundle.getString("value_key");

            MADSSao madssao = new MADSSaoImpl(params.getClientID(), accToken);
            int retryCount = 0;
            while (retryCount < ManifestRetryCount && appManifest == null) {
                appManifest = madssao.getAppManifest(params);
                retryCount++;
            }
            if (appManifest != null) {
                Updater.getInstance().getListener(params.getClientID()).manifestReceived(appManifest.getLatestAppUrl(), currentVersion, appManifest.getLatestAppVersion(), appManifest.getUpdateType());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception occured while getting token" + e.getMessage());
            isSuccessful = false;
        }

        return isSuccessful;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread = handlerThread;
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        mH = handler;
        final long checkInterval = intent.getLongExtra(INTENT_CHECK_INTERVAL, DEFAULT_INTERVAL);
        final IBaseParams params = intent.getParcelableExtra(INTENT_PARAMS);
		final int manifestRetryCount = params.getManifestRetryCount();
        final String directId = intent.getStringExtra(INTENT_DIRECT_ID);
        final String currentVersion = intent.getStringExtra(INTENT_CURRENT_VERSION);

        // Re-posts itself every checkInterval ms until the updater asks to stop or a check fails
        final Runnable eachMinuteTask = new Runnable() {
            public void run() {
                Log.d(TAG, "Each minute task executingvalue =" + checkInterval);
				if (!Updater.getInstance().shouldStop()) {
					// The task re-posts itself only when the check succeeded and the interval is
					// positive; otherwise the thread is quit.
					if (checkUpdates(params, currentVersion, directId, manifestRetryCount) && checkInterval > 0) {
						handler.postDelayed(this, checkInterval);
					} else {
						handlerThread.quit();
					}
				} else {
					handlerThread.quit();
				}
            }
        };

        // onHandleIntent returns right after this post, so the checks run on the handler thread,
        // not on the IntentService worker.
        mH.post(eachMinuteTask);

        Log.d(TAG, "UpdateService onCreate.");

    }

}
