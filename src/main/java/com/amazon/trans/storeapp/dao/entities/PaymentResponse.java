/*
 * Holds the payment details returned for a payee: bank account, tax numbers, payee site, email and
 * voice area number, all as strings, with Lombok-generated accessors.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.Data;

@Data
public class PaymentResponse {

    private static final String TAG = PaymentResponse.class.getSimpleName();
    private static final String DELIMETER = "&";
    private String bankAccountHolder;
    private String addBankAccountNumber;
    private String addBankAccountRoutingNumber;
    private String bankAccountName;
    private String bankAccountType;
    private String vendorServiceTaxNumber;
    private String vendorGSTNumber;
    private String newPayeeSiteName;
    private String emailAddress;
    private String voiceAreaNumber;


}
