package com.amazon.trans.storeapp.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.amazon.trans.storeapp.util.PrefManager;

/**
 * Helper class to manage any pending ezetap transactions. Works by getting
 * the pending transaction value from the <code>PrefManager</code>.
 */
public class PendingTransactionHandler {
    private static final String TAG = "PendingTransactionHandler";

    private final Activity mSrcActivity;

    /**
     * Possible outcomes when reconciling a pending transaction.
     */
    enum TransactionStatus {
        /**
         * This enum is package-private, so only classes in this package can use these outcomes.
         */
        NO_PENDING_TRANSACTION,
        PENDING_TRANSACTION_SELECTED,
        OTHER_TRANSACTION_SELECTED,
        MULTIPLE_TRANSACTION_SELECTED
    }

    public PendingTransactionHandler(Activity srcActivity) {
        this.mSrcActivity = srcActivity;
    }

    /**
     * Both null and an empty stored value mean no transaction is pending.
     */
    public static boolean isTransactionPending() {
        return !TextUtils.isEmpty(getPendingTransactionValue());
    }

    public static String getPendingTransactionValue() {
        return PrefManager.runningManager().getPendingTransactionValue();
    }

    private void displayDialog(String message, boolean skipTxnShipmentToBeDelivered) {

    }

}
