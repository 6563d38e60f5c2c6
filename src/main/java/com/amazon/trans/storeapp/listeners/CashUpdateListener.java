package com.amazon.trans.storeapp.listeners;

/**
 * Receives updates of the total cash amount.
 */
public interface CashUpdateListener {

    /**
     * Called with the new total cash amount, passed as a string.
     */
    void setTotalAmount(String totalAmount);
}
