/*
 * Connects the EzetapApi card SDK to PaymentProcessor. A caller first stores an app key, then
 * starts a payment or a pending-transaction check, and later passes the activity result to
 * handleResultCode. That result becomes a PaymentSuccessResponse or PaymentFailedResponse whose
 * message and next action guide the caller. A signature bitmap goes out through
 * handleSignatureForVendor, and its result is read by handleSignatureResponse. Every SDK call
 * builds a fresh EzetapApiConfig from the same auth mode, app key, merchant, currency and
 * build-dependent app mode, and passes the same cached username.
 */
package com.amazon.trans.storeapp.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.EzetapApi;
import com.a.a.EzetapApiConfig;
import com.a.a.EzetapAppMode;
import com.a.a.EzetapLoginAuthMode;
import com.a.a.EzetapSignatureResponse;
import com.a.a.EzetapTransaction;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.easy.R;

import org.json.JSONObject;

public class EzetapPaymentProcessor extends PaymentProcessor {
    private static final String TAG = "EzetapPaymentProcessor";
	/**
	 * Starts empty, so isAppKeySet is false and handlePayment only logs until setAppKey is called.
	 */
	private String appKey = "";
	private static EzetapLoginAuthMode APP_AUTH_MODE = EzetapLoginAuthMode.EZETAP_LOGIN_BYPASS;
	private static String MERCHANT_NAME = "ATSIN";
	private static String CURRENCY_CODE = "INR";

    /**
     * Static, so once resolved the username is shared by every instance for the life of the
     * process, including instances created after PaymentProcessor.reset.
     */
    private static String ezetapUsername;
	private static String EZE_DEFAULT_USERNAME = "ATSIN_USER";
	private static String TXN_CHECK_SKIPPED_ERROR_CODE = "TXN_STATUS_CHECK_SKIPPED";

	private String getEzeUsername() {
		// Resolved lazily from the device IMEI. An id shorter than 10 or longer than 15
		// characters, for example an 8-character value, is replaced by the default name, and that
		// replacement is cached as well.
		if (TextUtils.isEmpty(ezetapUsername)) {
            ezetapUsername =  StoreApp.getImei();
            if (ezetapUsername.length() < 10 || ezetapUsername.length() > 15) {
                ezetapUsername = EZE_DEFAULT_USERNAME;
            }
        }

        return ezetapUsername;
	}

    /**
     * Beta and local test builds use the demo environment; every other build uses production.
     */
    private EzetapAppMode getEzetapAppMode() {
        return (StoreApp.isBetaApk() || StoreApp.isLocalTestApk()) ? EzetapAppMode.EZETAP_DEMO : EzetapAppMode.EZETAP_PROD;
    }

    @Override
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public boolean isAppKeySet() {
		return !TextUtils.isEmpty(appKey);
	}

	@Override
	public void fetchAppKeyFromService(Activity srcActivity, AsyncTaskListener listener) {
		// Only requests the key and reports to the listener; nothing is stored here, so setAppKey
		// must still be called before handlePayment does any work.
		StoreApp.getContext().getFacadeAgent().getEzetapAppKey(srcActivity, listener, R.string.toast_initiatingCCPayment);
	}

    /**
     * Amount and order number are taken from the current COD payment details.
     */
    @Override
    public void handlePayment(int requestCode, Activity srcActivity, Double balanceDue, String orderNumber, String customerMobileNumber) {
		// The balanceDue, orderNumber and customerMobileNumber arguments go unused. The COD
		// tracking ids serve as the order number, and the mobile number sent is always empty.
		PaymentRequest request = new PaymentRequest(requestCode, srcActivity,
				Double.valueOf(CODPaymentDetails.getTotal()), CODPaymentDetails.getTrackingIds(), "");
		handlePayment(request);
    }

	@Override
	public void handlePayment(PaymentRequest paymentRequest) {

		// With no key the method returns after logging, so no SDK activity is started for this
		// request.
		if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "app key is null");
        } else {
			Log.v(TAG, "Will be Operating in appMode " + getEzetapAppMode().toString());
			Log.v(TAG, "Need in login auth mode " + APP_AUTH_MODE.toString());
			// Rebuilt on each call, so a key changed through setAppKey takes effect on the next
			// payment.
			EzetapApiConfig ezeParams =
					new EzetapApiConfig(APP_AUTH_MODE, appKey, MERCHANT_NAME, CURRENCY_CODE, getEzetapAppMode());

			// request code RequestCode.MPOSPAY_REQUEST_CODE: direct mpos payment
			if (paymentRequest.getRequestCode() == RequestCode.MPOSPAY_REQUEST_CODE) {
				Log.d(TAG, "Operating in mpos pay direct mode");
				// Sends the request's balance as the amount, with its order number and mobile
				// number; the 0.0d and null arguments are always fixed values.
				EzetapApi.getInstance(ezeParams).startCardPayment(paymentRequest.getSrcActivity(), paymentRequest.getRequestCode(), getEzeUsername(),
						paymentRequest.getBalanceDue().doubleValue(), paymentRequest.getOrderNumber(), 0.0d,
						paymentRequest.getCustomerMobileNumber(), null);
			} else {
				Log.d(TAG, "Operating in mpos pay non-direct mode through pending transactions");
				// Every code other than RequestCode.MPOSPAY_REQUEST_CODE, including
				// RequestCode.MPOSPAY_PENDING_REQUEST_CODE, takes this path, which passes only the
				// activity, the code and the username.
				EzetapApi.getInstance(ezeParams).checkPendingTransaction(paymentRequest.getSrcActivity(), paymentRequest.getRequestCode(), getEzeUsername());
			}
        }
	}

    @Override
	public AbstractResponse handleResultCode(int requestCode, int resultCode, Intent data) {
        // The SDK payload arrives as the "responseData" string extra. A null Intent leaves it
        // null, and both handlers treat that as no data.
        String responseData = null;
        if (data != null) {
            responseData = data.getStringExtra("responseData");
        }
        Log.d(TAG, "ResultCode=" + resultCode);
        AbstractResponse response;
		// Only 2001 counts as success; every other result code goes to the failure handler.
		switch (resultCode) {
        case 2001: //Success Code
            response = handleSuccessfulResponse(requestCode, resultCode, responseData);
            break;
        default:
            response = handleFailedResponse(requestCode, resultCode, responseData);
            break;
		}

        return response;
	}

    /**
     * Called when the operation was successful. Builds the message from the
     * transaction details in the JSON response data.
     */
    private PaymentSuccessResponse handleSuccessfulResponse(int requestCode, int resultCode, String responseData) {
        PaymentSuccessResponse response = new PaymentSuccessResponse();
        response.setIsSuccess(true);
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("Transaction Succeeded. \n");
        // Success with no data means a pending check for request
        // RequestCode.MPOSPAY_PENDING_REQUEST_CODE, whose next step is payment.
        // Any other request code still moves on to signature capture.
        if (TextUtils.isEmpty(responseData)) {
            // request code RequestCode.MPOSPAY_PENDING_REQUEST_CODE: pending transaction request
            if (requestCode == RequestCode.MPOSPAY_PENDING_REQUEST_CODE) {
                response.setNextAction(MAKE_PAYMENT_ACTION);
            } else {
                Log.e(TAG, "A successful payment transaction returned no data");
                response.setNextAction(TAKE_SIG_ACTION);
            }
        } else {
            // Set before parsing, so even when the JSON cannot be read the caller still moves on
            // to signature capture. In that case transactionId stays 0 and the message holds only
            // the header line.
            response.setNextAction(TAKE_SIG_ACTION);
            try {
                JSONObject json = new JSONObject(responseData);
                EzetapTransaction ezeTxn = EzetapTransaction.fromJson(json);
                // handleSignatureForVendor passes a SignatureRequest's transaction id to
                // attachSignature, and this value is the one available to build that request.
                response.setTransactionId(ezeTxn.getTransactionId());
                strbuilder.append("Auth : ").append(ezeTxn.getAuthCode()).append("\nAmount : ");
                // Two decimals, so 150.5 becomes "150.50" and the message reads like "Auth :
                // A1\nAmount : 150.50\nTxn :123". String.format uses the default locale, so the
                // decimal separator follows the device's locale.
                strbuilder.append(String.format("%.2f",ezeTxn.getAmount())).append("\nTxn :").append(ezeTxn.getTransactionId());
            } catch (Exception je) {
                Log.e(TAG, je.getMessage());
            }
        }
        response.setMessage(strbuilder.toString());
        return response;
    }

    private PaymentFailedResponse handleFailedResponse(int requestCode, int resultCode, String responseData) {
        PaymentFailedResponse response = new PaymentFailedResponse();
        response.setIsSuccess(false);

        StringBuilder sb = new StringBuilder();
        sb.append("Transaction failed :\n");

        // With no payload, the message depends only on whether this was a pending-status check or
        // some other request.
        if (TextUtils.isEmpty(responseData)) {
            if (requestCode == RequestCode.MPOSPAY_PENDING_REQUEST_CODE) {
                sb.append("Error:Could not retreive pending transaction status.Contact station manager");
            } else {
                sb.append("Error:Request not sent successfully");
            }
        } else {
            try {
                JSONObject json = new JSONObject(responseData);
                // A missing errorCode makes get throw JSONException, and a non-string value throws
                // ClassCastException; both end in the catch below.
                String errCode = (String) json.get("errorCode");
                sb.append(errCode).append("\n");
                // Only the skipped-status-check code sets nextInstructions; for every other code
                // it stays null.
                if (errCode.equals(TXN_CHECK_SKIPPED_ERROR_CODE)) {
                    sb.append("You have decided to skip a transaction. Please confirm with your station manager.");
                    response.setNextInstructions("Continue with CASH transaction if MPOS transaction not successfully completed.\n" +
                            "Contact Station Manager to mark shipment as delivered from COMPWebsite if " +
                            "MPOS transaction successfully completed.");
                } else {
                    sb.append(json.get("errorMessage"));
                }
            } catch (Exception je) {
                // The error code is appended before errorMessage is read. So a payload with
                // errorCode "E1" but no errorMessage yields "Transaction failed
                // :\nE1\nError:\ncould not obtain information from result".
                Log.e(TAG, je.getMessage());
                sb.append("Error:\ncould not obtain information from result");
            }
        }
        response.setMessage(sb.toString());
        return response;
    }

    @Override
    public void handleSignatureForVendor(SignatureRequest request, Bitmap bitMap) {
        // Builds a fresh config as handlePayment does and sends the bitmap compressed as PNG,
        // tagged with the request's transaction id; the SDK's answer is read by
        // handleSignatureResponse.
        EzetapApi.getInstance(new EzetapApiConfig(APP_AUTH_MODE, appKey,
                MERCHANT_NAME, CURRENCY_CODE, getEzetapAppMode()))
                .attachSignature(request.getSrcActivity(), request.getRequestCode(), getEzeUsername(),
                        request.getTransactionId(), bitMap, Bitmap.CompressFormat.PNG);
    }

    @Override
    public AbstractResponse handleSignatureResponse(int resultCode, Intent data) {
        Log.d(TAG, "ResultCode=" + resultCode);
        // A plain AbstractResponse rather than a payment subtype, so callers get only a success
        // flag and a message here.
        AbstractResponse response = new AbstractResponse();
        if (data != null) {
            try {
                Log.d(TAG, "The server response from ezetap activity is " + data.getStringExtra("responseData"));
                EzetapSignatureResponse signatureResponse =
                        new EzetapSignatureResponse(data.getStringExtra("responseData"));
                // Any exception while reading the payload is turned into a failed response
                // carrying the exception message, rather than propagating.
                if (signatureResponse.isSuccess()) {
                    response.setIsSuccess(true);
                    response.setMessage("Signature Attached successfully. Auth Code : " + signatureResponse.getAuthCode());
                } else {
                    response.setIsSuccess(false);
                    response.setMessage("Signature Attachment Failed.\n reason:" + signatureResponse.getErrorMessage());
                }
            } catch (Exception e) {
                response.setIsSuccess(false);
                response.setMessage("Caught Exception in signature attachment " + e.getMessage());
            }
        } else {
            response.setIsSuccess(false);
            response.setMessage("Got no data in response");
        }

        return response;
    }

}
