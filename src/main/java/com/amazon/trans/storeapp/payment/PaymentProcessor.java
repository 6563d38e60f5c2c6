package com.amazon.trans.storeapp.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;

/**
 * Abstracts the mechanism of processing payments between different rpt
 * devices. Current implementation based primarily on ezetap, but can be
 * generalized.
 */
public abstract class PaymentProcessor {
    private static final String TAG = "PaymentProcessor";

    /**
     * These are the values of PaymentSuccessResponse.nextAction. Zero, the field default, means
     * neither was set.
     */
    public final static int MAKE_PAYMENT_ACTION = 1;
    public final static int TAKE_SIG_ACTION = 2;

    private static final String EZETAP_VENDOR_NAME = "EZETAP";

    /**
     * This is a process-wide instance guarded by the class lock. After reset, getInstance builds a
     * new one whose app key must be set again.
     */
    private static PaymentProcessor paymentProcessor = null;

    /**
     * Captures the Run Modes from Ezetap
     */
    public enum AppRunMode {
        DEMO,
        PROD
    }

    /**
     * The vendor name is a fixed "EZETAP", so this always returns an EzetapPaymentProcessor. The
     * empty and unknown-vendor branches would leave it null.
     */
    public static synchronized PaymentProcessor getInstance() {
        if (paymentProcessor == null) {
            String vendorName = "EZETAP";
            if (TextUtils.isEmpty(vendorName)) {
                Log.e(TAG, "No Vendor name configured for this locale");
            } else {
                if (EZETAP_VENDOR_NAME.equals(vendorName)) {
                    paymentProcessor = new EzetapPaymentProcessor();
                } else {
                    Log.e(TAG, "No Payment Processor defined for vendor " + vendorName);
                }
            }
        }
        return paymentProcessor;
    }

    public static synchronized void reset() {
        paymentProcessor = null;
    }

    /**
     * Allow descendants to specify the application mode to be used - DEMO or PROD
     */
    public String getAppMode() {
        // Beta or local test builds give "DEMO" and all other builds "PROD".
        String appMode = (StoreApp.isBetaApk() || StoreApp.isLocalTestApk()) ? AppRunMode.DEMO.toString() : AppRunMode.PROD.toString();
        return appMode;
    }

    /**
     * Sets the app key required by the ezetap payment processor to interact with apis
     *
     * @param appKey
     */
    public abstract void setAppKey(String appKey);

    /**
     * returns true if app key is set, false if not
     */
    public abstract boolean isAppKeySet();

    /**
     * Assuming the payment processor is using Ezetap, a service is required to be invoked
     * that returns the ezetap app key.
     *
     * @param srcActivity
     * @param listener
     */
    public abstract void fetchAppKeyFromService(Activity srcActivity, AsyncTaskListener listener);

    /**
     * initiated the appropriate payment procedure.
     *
     * @param requestCode
     * @param srcActivity
     * @param balanceDue
     * @param orderNumber
     * @param customerMobileNumber
     */
    public abstract void handlePayment(int requestCode, Activity srcActivity, Double balanceDue, String orderNumber, String customerMobileNumber);

    /**
     * initiates payment procedure based on payment request details
     *
     * @param request
     */
    public abstract void handlePayment(PaymentRequest request);


    /**
     * handles ezetap response for payments (transactions)
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract AbstractResponse handleResultCode(int requestCode, int resultCode, Intent data);

    /**
     * once the signature has been converted into a bitmap, it needs to be
     * communicated to the payment processor - after which the response
     * is handled by handleSignatureResponse.
     *
     * @param bitmap
     */
    public void handleSignatureForVendor(SignatureRequest request, Bitmap bitmap) {
        //noop
    }

    /**
     * Response from passing signature to the payment processor
     *
     * @param resultCode
     * @param data
     */
    public AbstractResponse handleSignatureResponse(int resultCode, Intent data) {
        //noop
        return null;
    }
}
