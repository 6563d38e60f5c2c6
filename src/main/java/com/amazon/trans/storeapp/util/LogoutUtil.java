/*
 * Runs two kinds of logout. The local kind calls the application object's logout callback, clears
 * saved config and restarts at the login screen. The integrated kind sends a "logout" operation
 * intent to a service and leaves the outcome to a result receiver. A failed local logout opens an
 * alert whose OK button calls handleLogout, which starts the local logout again, so a failing
 * logout repeats each time the user confirms. A progress dialog is shown before each request and
 * is closed by whichever callback or receiver handles the result.
 */
package com.amazon.trans.storeapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.LogoutFailureConstant;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.RabbitLogoutOperationResultReceiver;
import com.amazon.trans.storeapp.listeners.RabbitSignInWithAnotherUserResultReceiver;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.rabbit.amazon.android.aidl.init.RabbitIntentBuilder;

public class LogoutUtil {

    /**
     * Written to the USER_ID preference to blank the stored user when signing in as a different
     * user.
     */
    static String EMPTY_STRING_VALUE = "";
    /**
     * Error code passed to the failure dialog when the logout callback reports an error; the
     * dialog only logs it.
     */
    static int LOGOUT_ERROR_RESULT_CODE = -1;
    protected static final String TAG = LogoutUtil.class.getSimpleName();

    /**
     * Logs the failure reason and code, then restarts the local logout with the "please wait"
     * message; the failure dialog's OK button calls it.
     */
    static void handleLogout(final Activity activity, int errorCode, LogoutFailureConstant logoutFailureConstant) {
        LogUtils.e(TAG, logoutFailureConstant + " " + errorCode);
        initiateStoreAppLogout(activity, ResUtils.getString(R.string.please_wait));
    }

    /**
     * Logs out of the store app and returns to the login screen.
     *
     * @param dialogMessage
     *            The message shown in the progress dialog during logout
     */
    public static void initiateStoreAppLogout(final Context context, String dialogMessage) {
        Metrics.recordCounter(LogoutUtil.class.getSimpleName(), "StoreAppLogoutCount", Priority.NORMAL);
        // A context that is not an activity, such as the application context, leaves activity
        // null, so this method never shows a dialog for it.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        ProgressDialog dialog = null;
        if (ActivityUtil.isActivityAlive(activity)) {
            // A null or empty message falls back to the default logout progress text.
            dialog = ProgressDialog.show(activity, "", TextUtils.isEmpty(dialogMessage) ? ResUtils
                    .getString(R.string.logout_progress_bar) : dialogMessage, true);
        }
        // Copied into a final local so the anonymous callback can capture it.
        final ProgressDialog dialog1 = dialog;
        ((StoreApp) context.getApplicationContext()).logout(new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                // The activity may have been destroyed while logout ran, so the dialog is
                // dismissed only if it is still showing on a live activity.
                if (dialog1 != null && dialog1.isShowing() && ActivityUtil.isActivityAlive(activity)) {
                    dialog1.dismiss();
                }
                AppConfig.clearPreferences();

                final Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK lets a non-activity context start the login screen; CLEAR_TASK drops
                // the existing back stack so Back cannot return to the logged-out user's screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onError(Bundle result) {
                if (dialog1 != null && dialog1.isShowing() && ActivityUtil.isActivityAlive(activity)) {
                    dialog1.dismiss();
                }
                if (ActivityUtil.isActivityAlive(activity)) {
                    // The alert's OK button leads back into handleLogout, so the logout is
                    // attempted again.
                    showLogoutFailureAlertDialog(activity, LOGOUT_ERROR_RESULT_CODE, LogoutFailureConstant.STORE_APP_LOGOUT);
                }
            }
        });
    }

    public static void logoutIntegratedApp(final Activity activity) {
        Metrics.recordCounter(LogoutUtil.class.getSimpleName(), "StoreAppLogoutIntegratedAppClick", Priority.NORMAL);
        // The dialog is handed to the result receiver, which must close it; nothing in this method
        // dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", ResUtils.getString(R.string.logout_progress_bar),
                true);
        // The receiver's handler is bound to the main looper, so its result is delivered on the UI
        // thread, where the dialog can be touched.
        final Intent sender = new RabbitIntentBuilder()
        .setAppMode(StoreApp.getContext().getRabbitAppMode())
        .setOperation("logout")
                .setResultReceiver(new RabbitLogoutOperationResultReceiver(new Handler(Looper.getMainLooper()), activity, progressDialog))
                .build();
        // Started as a service request; the result arrives later through the receiver.
        activity.startService(sender);
    }

    public static void showLogoutFailureAlertDialog(final Activity activity, final int errorCode,
            final LogoutFailureConstant logoutFailureConstant) {
        // Returns without a dialog for a finishing or destroyed activity, so callers need not
        // check first.
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResUtils.getString(R.string.logout_failure));
        // Setup the alert to notify the user that the Logout failed.
        builder.setMessage(ResUtils.getString(R.string.logout_failure_message)).setCancelable(false)
        .setNeutralButton(ResUtils.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                LogUtils.e(TAG, "LOGOUT_FAILURE" + errorCode + " " + logoutFailureConstant.toString());
                // Retries the logout; OK is the only way to close this alert because it is not
                // cancelable.
                handleLogout(activity, errorCode, logoutFailureConstant);
                dialog.cancel();
            }
        });
        builder.show();
    }

    public static void signInAsAnotherUserIntegratedApp(final Activity activity) {
        Metrics.recordCounter(LogoutUtil.class.getSimpleName(), "StoreAppSignInAsAnotherUserClick", Priority.NORMAL);
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", ResUtils.getString(R.string.please_wait),
                true);
        // Sends the same "logout" operation as logoutIntegratedApp; only the result receiver
        // differs, and it decides what happens after the logout.
        final Intent sender = new RabbitIntentBuilder()
        .setAppMode(StoreApp.getContext().getRabbitAppMode())
        .setOperation("logout")
                .setResultReceiver(new RabbitSignInWithAnotherUserResultReceiver(new Handler(Looper.getMainLooper()), activity, progressDialog))
                .build();
        activity.startService(sender);
    }

    public static void signInAsDifferentUserOnStoreApp(final Activity activity) {
        final ProgressDialog dialog = ProgressDialog.show(activity, "", ResUtils.getString(R.string.please_wait), true);
        ((StoreApp) activity.getApplicationContext()).logout(new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AppConfig.clearPreferences();
                // Besides clearing config as initiateStoreAppLogout does, this blanks the stored
                // user ID so login starts without the previous user.
                PrefUtils.writeStringPref(PrefUtils.PrefKey.USER_ID, EMPTY_STRING_VALUE);

                final Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                // The calling activity is finished after login is launched.
                activity.finish();
            }

            @Override
            public void onError(Bundle result) {
                if (dialog != null && dialog.isShowing() && ActivityUtil.isActivityAlive(activity)) {
                    dialog.dismiss();
                }

                // The failure is tagged SIGN_IN_AS_DIFFERENT_USER, but the OK button retries
                // through handleLogout, which runs the plain store-app logout.
                LogoutUtil.showLogoutFailureAlertDialog(activity, LOGOUT_ERROR_RESULT_CODE,
                        LogoutFailureConstant.SIGN_IN_AS_DIFFERENT_USER);
            }
        });
    }
}
