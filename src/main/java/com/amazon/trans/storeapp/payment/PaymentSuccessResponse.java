/*
 * Adds to AbstractResponse the next step and the transaction id that EzetapPaymentProcessor sets
 * on success. nextAction holds MAKE_PAYMENT_ACTION or TAKE_SIG_ACTION, and transactionId stays 0
 * unless set.
 */
package com.amazon.trans.storeapp.payment;

/**
 * Extends <code>AbstractResponse</code> to add mode specific details
 * about a successful payment.
 */
public class PaymentSuccessResponse extends AbstractResponse {

    private int nextAction;
    private long transactionId;

    public int getNextAction() {
        return nextAction;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setNextAction(int nextAction) {
        this.nextAction = nextAction;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }
}
