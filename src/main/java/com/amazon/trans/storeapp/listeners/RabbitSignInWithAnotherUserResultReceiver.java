/*
 * Handles the Rabbit logout that comes before signing in as a different user. The progress dialog
 * is dismissed only when it is showing and ActivityUtil reports the activity alive. Result 1000
 * then counts a success and hands the activity to LogoutUtil to sign in as another user. Any other
 * code is counted with the code in its name and shown in a logout failure dialog tagged for this
 * sign-in flow.
 */
package com.amazon.trans.storeapp.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.constants.LogoutFailureConstant;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.ActivityUtil;
import com.amazon.trans.storeapp.util.LogoutUtil;

public class RabbitSignInWithAnotherUserResultReceiver extends RabbitOperationResultReceiver {

    private static final String TAG = RabbitSignInWithAnotherUserResultReceiver.class.getSimpleName();

    public RabbitSignInWithAnotherUserResultReceiver(Handler handler) {
        super(handler);
    }

    public RabbitSignInWithAnotherUserResultReceiver(Handler handler, Activity activity, ProgressDialog dialog){
        super(handler,activity, dialog);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // The null check on mDialog comes first, so the one-argument constructor's null dialog
        // never reaches isShowing.
        if (mDialog != null && mDialog.isShowing() && ActivityUtil.isActivityAlive(mActivity)) {
                mDialog.dismiss();
        }

        switch (resultCode) {
            case 1000:
                Metrics.recordCounter(TAG, "RabbitLogoutSuccess",Priority.NORMAL);
                Log.d(TAG, "Rabbit Logout Successful.Logging out StoreApp now as part of sign in with another user.");
                LogoutUtil.signInAsDifferentUserOnStoreApp(mActivity);
                break;
            default:
                // For example, code 1002 is counted as RabbitLogoutFailedStatusCode_1002 and also
                // passed to the failure dialog.
                Metrics.recordCounter(TAG, "RabbitLogoutFailedStatusCode_" + resultCode,Priority.NORMAL);
                Log.e(TAG, "Rabbit Logout Failed. Showing error box. Error code : " + resultCode);
                LogoutUtil.showLogoutFailureAlertDialog(mActivity, resultCode, LogoutFailureConstant.RABBIT_SIGN_IN_WITH_ANOTHER_USER_LOGOUT_FAILURE);
        }
    }
}
