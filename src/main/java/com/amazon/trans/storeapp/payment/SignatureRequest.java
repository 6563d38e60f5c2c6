/*
 * Adds a transaction id to the request code and activity.
 * EzetapPaymentProcessor.handleSignatureForVendor reads all three when attaching a signature.
 */
package com.amazon.trans.storeapp.payment;

import android.app.Activity;

public class SignatureRequest extends AbstractRequest {

    private final long transactionId;

    public SignatureRequest(int requestCode, Activity srcActivity, long transactionId) {
        super(requestCode, srcActivity);
        this.transactionId = transactionId;
    }

    public long getTransactionId() {
        return transactionId;
    }
}
