package com.amazon.trans.storeapp.payment;

import android.app.Activity;

/**
 * Payment related request DTO - it holds information for a
 * payment processor plugin - whatever it needs to process
 * the request
 *
 */
public class PaymentRequest extends AbstractRequest {

    /**
     * balanceDue may be null, but the direct payment path unboxes it. All fields are final, so
     * changing one needs a new request.
     */
    private final Double balanceDue;
    private final String orderNumber;
    private final String customerMobileNumber;

    public PaymentRequest(int requestCode, Activity srcActivity, Double balanceDue,
                          String orderNumber, String customerMobileNumber) {
        super(requestCode, srcActivity);
        this.balanceDue = balanceDue;
        this.orderNumber = orderNumber;
        this.customerMobileNumber = customerMobileNumber;
    }

    public Double getBalanceDue() {
        return balanceDue;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
