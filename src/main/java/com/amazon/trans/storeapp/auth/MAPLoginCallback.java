/*
 * Receives MAP login results, records a success or failure metric, and passes the outcome to a
 * MAPLogin listener on the main thread. The listener and the activity are held only weakly, so a
 * screen that has gone away is skipped rather than kept alive. On success, the current directed id
 * is read back from the authentication manager and stored in preferences before success is
 * reported. If that read throws, a session-expired failure is reported instead.
 */
package com.amazon.trans.storeapp.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.constants.LoginStatus;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;

import java.lang.ref.WeakReference;

/**
 * This class receives the callback method pertaining to whether a MAP login operation succeeded or failed, as well as
 * failure details.
 */
public class MAPLoginCallback implements Callback {
    private static final String TAG = MAPLoginCallback.class.getSimpleName();

    // Error code constants
    private static final String SSO_ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";

    private final WeakReference<Activity> parentActivityRef;

    private final WeakReference<MAPLogin> MAPLoginRef;

    public MAPLoginCallback(final MAPLogin MAPLoginView, final Activity activity) {
        MAPLoginRef = new WeakReference<>(MAPLoginView);
        parentActivityRef = new WeakReference<>(activity);
    }

    public void onError(final Bundle result) {
        // The error code is appended to the counter name, so each failure code gets its own
        // counter; getInt yields 0 when the key is absent.
        Metrics.recordCounter(TAG, "MapLoginFailureResultCode_" + result.getInt(SSO_ERROR_CODE), Priority.NORMAL);
        LogUtils.d(TAG, "MAP login failed! Result: " + result.toString());
        final MAPLogin mapLoginScreen = MAPLoginRef.get();
        if (mapLoginScreen == null) {
            return;
        }

        // Callbacks may arrive off the main thread; posting an empty message to a main-looper
        // handler runs handleMessage there, where the screen can be updated.
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message inputMessage) {
                mapLoginScreen.onMAPLoginFail(LoginStatus.getLoginStatus(result.getInt(SSO_ERROR_CODE)));
            }
        }.sendMessage(new Message());
    }

    public void onSuccess(final Bundle result) {
        Metrics.recordCounter(TAG, "MapLoginSuccess", Priority.NORMAL);
        LogUtils.d("MAP", "MAP login successful! Result: " + result.toString());
        final MAPLogin mapLoginScreen = MAPLoginRef.get();
        final Activity parentActivity = parentActivityRef.get();

        // Skip notifying when the parent activity is gone or finishing
        if (parentActivity == null || parentActivity.isFinishing()) {
            return;
        }

        // Deliver the result on the main thread
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message inputMessage) {
                // The directed id is stored before success is reported, so later
                // checkAndGetDirectedId calls compare against this account; a
                // SessionExpiredException here turns the login into a session-expired failure.
                try {
                    // Store the new directed id in shared preferences
                    PrefUtils.writeStringPref(PrefUtils.PrefKey.DIRECTED_ID, StoreApp.getContext().getAuthManager().checkAndGetDirectedId());
                } catch (SessionExpiredException e) {
                    mapLoginScreen.onMAPLoginFail(LoginStatus.FAILURE_SESSION_EXPIRED);
                    return;
                }
                mapLoginScreen.onMAPLoginSuccess();
            }
        }.sendMessage(new Message());
    }
}
