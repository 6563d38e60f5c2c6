/*
 * Adds an event time and payment method to the inherited payment request fields.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

import java.util.Date;

@Data
public class UpdatePaymentAsCollectedInput extends UpdatePaymentRequest {
    private Date eventTime;
    private String paymentMethod;
}
