/*
 * Handles the result of a Rabbit logout started from the store app. Any progress dialog is first
 * dismissed if the activity is not finishing. Result 1000 counts a success and starts the store
 * app's own logout with a progress message. Any other code is counted under a name that includes
 * the code and is shown in a logout failure dialog tagged as a Rabbit logout failure.
 */
package com.amazon.trans.storeapp.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.constants.LogoutFailureConstant;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.ResUtils;

public class RabbitLogoutOperationResultReceiver extends RabbitOperationResultReceiver {

    private static final String TAG = RabbitLogoutOperationResultReceiver.class.getSimpleName();

    public RabbitLogoutOperationResultReceiver(Handler handler) {
        super(handler);
    }

    public RabbitLogoutOperationResultReceiver(Handler handler, Activity activity, ProgressDialog dialog){
        super(handler,activity, dialog);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (mActivity != null) {
            if (!mActivity.isFinishing() && mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        // Only 1000 is success; for example, code 1002 is counted as
        // StoreAppLogoutIntegratedAppFailure_1002 and passed on to the failure dialog.
        switch (resultCode) {
            case 1000:
                Metrics.recordCounter(TAG, "StoreAppLogoutIntegratedAppSuccess",Priority.NORMAL);
                Log.d(TAG, "Rabbit Logout Successful.Logging out StoreApp now");
                LogoutUtil.initiateStoreAppLogout(mActivity, ResUtils.getString(R.string.logout_progress_bar));
                break;
            default:
                Metrics.recordCounter(TAG, "StoreAppLogoutIntegratedAppFailure_" + String.valueOf(resultCode),Priority.NORMAL);
                Log.e(TAG, "Rabbit Logout Failed.Showing error box");
                LogoutUtil.showLogoutFailureAlertDialog(mActivity, resultCode, LogoutFailureConstant.RABBIT_LOGOUT_FAILURE);
        }
    }

}
