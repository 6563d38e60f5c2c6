/*
 * A read-only earnings row created through the Lombok-generated builder; with no setters, its
 * values stay fixed once built.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.Builder;

@Builder
public class EarningLineItem {
    private PaymentType paymentType;
    private long packageCount;
    private double amountPerPackage;
    /**
     * Stored as given; nothing here checks that it equals packageCount times amountPerPackage.
     */
    private double totalAmount;

    public double getAmountPerPackage() {
        return amountPerPackage;
    }

    public long getPackageCount() {
        return packageCount;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
