/*
 * Turns the integer result of a Rabbit initialization (login) request into a callback on the
 * owning activity. Each result is first recorded as an analytics event carrying its code, and any
 * progress dialog is dismissed. The code is then mapped: 1000 means success, each listed failure
 * code has its own LoginStatus, and any other code becomes RABBIT_OTHER_FAILURE. Every failure
 * path also counts the code in metrics and logs it with the store id before the listener is
 * called.
 */
package com.amazon.trans.storeapp.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.LoginStatus;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

public class RabbitInitOperationResultReceiver extends RabbitOperationResultReceiver {

    private static final String TAG = RabbitInitOperationResultReceiver.class.getSimpleName();
    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves it null, and
     * onReceiveResult calls it on every result.
     */
    private RabbitInitializationListener initListener;

    public RabbitInitOperationResultReceiver(Handler handler) {
        super(handler);
    }

    public RabbitInitOperationResultReceiver(Handler handler, Activity activity, ProgressDialog dialog){
        super(handler,activity, dialog);
        // The activity must implement RabbitInitializationListener; otherwise the cast failure is
        // logged and rethrown, so construction fails.
        try {
            initListener = (RabbitInitializationListener) mActivity;
        } catch (ClassCastException e) {
            LogUtils.e(TAG, "Correct LoginListener is not registered.");
            throw e;
        }
    }

    private void onRabbitLoginFailure(int resultCode){
        // The counter name carries the raw code; for example, code 1002 is counted as
        // StoreAppRabbitLoginStatusCode_1002.
        Metrics.recordCounter(TAG, "StoreAppRabbitLoginStatusCode_" + String.valueOf(resultCode), Priority.NORMAL);
        LogUtils.e(TAG, "Rabbit Login was not successful. Store id: "
                + AppConfig.getStoreId() + " . ResultCode: " + resultCode);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        LogUtils.i(TAG,"Received rabbit init result code : " + resultCode);
        // Stops the rabbit_result_receiver timer and records the code before any branching, so
        // every result, unknown ones included, produces one analytics event.
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent("rabbit_result_receiver");
        event.addAttribute("result_code", Integer.toString(resultCode));
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);

        if (mActivity != null) {
            // The dialog is dismissed only while the activity is not finishing and the dialog is
            // showing, then cleared so a later result on this receiver skips it.
            if (!mActivity.isFinishing() && mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        // For example, 1005 has no case of its own and reaches the default branch as
        // RABBIT_OTHER_FAILURE.
        switch (resultCode) {
            case 1000:
                LogUtils.i(TAG, "Rabbit Login was successful. Invoking the listener for "
                        + "success callback. Store id: " + AppConfig.getStoreId());
                Metrics.recordCounter(TAG, "StoreAppRabbitLoginSuccess",Priority.NORMAL);
                initListener.onRabbitLoginSuccess();
                break;
            case 1001:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_AUTHENTICATION_FAILURE);
                break;
            case 1002:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_NETWORK_FAILURE);
                break;
            case 1003:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_AUTHORIZATION_FAILURE);
                break;
            case 1004:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_USER_ONBOARDING);
                break;
            case 1006:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_USER_INACTIVE);
                break;
            case 1007:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_SYNC_FAILURE);
                break;
            case 2001:
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_REAUTH_FAILURE);
                break;
            default:
                // Any other result code is reported as an unknown failure.
                onRabbitLoginFailure(resultCode);
                initListener.onRabbitLoginFailure(LoginStatus.RABBIT_OTHER_FAILURE);
        }
    }
}
