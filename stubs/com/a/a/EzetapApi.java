// Stands in for the Ezetap mPOS SDK's API entry point (vendor SDK, no public artifact; ProGuard name
// com.a.a.g). The real SDK hands each request to the vendor's card-reader app and returns its answer to
// the calling activity's onActivityResult. This device has no card reader or vendor app, so every
// request is answered there as failed: no payment, pending-transaction check or signature ever succeeds.
package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class EzetapApi {

    private static final String TAG = "EzetapApi";
    private static final int RESULT_FAILURE = 2002;

    private final EzetapApiConfig config;

    private EzetapApi(EzetapApiConfig config) {
        this.config = config;
    }

    public static EzetapApi getInstance(EzetapApiConfig config) {
        return new EzetapApi(config);
    }

    public void startCardPayment(Activity activity, int requestCode, String username, double amount,
            String orderNumber, double tipAmount, String customerMobile, Object options) {
        answerFailure(activity, requestCode, "card payment of " + amount + " for order " + orderNumber);
    }

    public void checkPendingTransaction(Activity activity, int requestCode, String username) {
        answerFailure(activity, requestCode, "pending transaction check for " + username);
    }

    public void attachSignature(Activity activity, int requestCode, String username, long transactionId,
            Bitmap signature, Bitmap.CompressFormat format) {
        answerFailure(activity, requestCode, "signature for transaction " + transactionId);
    }

    private void answerFailure(final Activity activity, final int requestCode, String request) {
        Log.w(TAG, "No Ezetap device service, failing " + request + " with " + config);
        final Intent data = new Intent();
        try {
            data.putExtra("responseData", new JSONObject()
                    .put("success", false)
                    .put("errorCode", "DEVICE_NOT_AVAILABLE")
                    .put("errorMessage", "No Ezetap card reader service on this device")
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, RESULT_FAILURE, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
