package com.amazon.trans.storeapp.constants;

/**
 * Identifies who the customer is
 */
public enum CustomerType {

    /**
     * Only two values: a carrier or a customer.
     */
    CARRIER,
    CUSTOMER

}
