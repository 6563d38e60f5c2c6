package com.amazon.trans.storeapp.payment;

/**
 * Extends <code>AbstractResponse</code> to add mode specific details
 * about a failed payment.
 */
public class PaymentFailedResponse extends AbstractResponse {

    /**
     * Some payment processors have follow up action item if a payment has failed
     */
    private String nextInstructions;

    /**
     * This is null unless the processor set instructions, so check it before showing it.
     */
    public String getNextInstructions() {
        return nextInstructions;
    }

    public void setNextInstructions(String nextInstructions) {
        this.nextInstructions = nextInstructions;
    }
}
