/*
 * Holds one incentive payment line: a payment type, a package count, a per-package amount and a
 * total. The class exposes getters only, and instances are built through a fluent builder whose
 * build() copies the builder's current fields into a new object.
 */
package com.amazon.trans.storeapp.dao.entities;

public class IncentiveLineItem {
        private PaymentType paymentType;
    private long packageCount;
    private double amountPerPackage;
    private double totalAmount;

    /**
     * The constructor is package-private, so code outside this package creates instances only
     * through the builder. totalAmount is stored exactly as passed and is never derived from
     * packageCount and amountPerPackage.
     */
    IncentiveLineItem(PaymentType paymentType, long packageCount, double amountPerPackage, double totalAmount) {
        this.paymentType = paymentType;
        this.packageCount = packageCount;
        this.amountPerPackage = amountPerPackage;
        this.totalAmount = totalAmount;
    }

    public static IncentiveLineItemBuilder builder() {
        return (new IncentiveLineItemBuilder());
    }

    public double getAmountPerPackage(){
        return this.amountPerPackage;
    }

    public long getPackageCount(){
        return this.packageCount;
    }

    public PaymentType getPaymentType() {
        return this.paymentType;
    }

    public double getTotalAmount(){
        return totalAmount;
    }

    /**
     * Builder fields left unset keep Java defaults. For example,
     * packageCount(3).amountPerPackage(2.5).build() gives a null paymentType and a totalAmount of
     * 0.0, not 7.5. build() can be called more than once, and each call returns a new instance
     * from the values current at that moment.
     */
    public static class IncentiveLineItemBuilder {
            private double amountPerPackage;

            private long packageCount;

            private PaymentType paymentType;

            private double totalAmount;

            IncentiveLineItemBuilder() {
        }

        public IncentiveLineItemBuilder amountPerPackage(double amountPerPackage) {
            this.amountPerPackage = amountPerPackage;
            return (this);
        }

        public IncentiveLineItem build() {
            return (new IncentiveLineItem(this.paymentType,this.packageCount, this.amountPerPackage,
                this.totalAmount));
        }

        public IncentiveLineItemBuilder packageCount(long packageCount) {
            this.packageCount = packageCount;
            return (this);
        }

        public IncentiveLineItemBuilder paymentType(PaymentType paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public String toString() {
            return "IncentiveLineItem.IncentiveLineItemBuilder(paymentType=" + this.paymentType + ", packageCount=" + this.packageCount + ", amountPerPackage=" + this.amountPerPackage + ", totalAmount=" + this.totalAmount + ")";
        }

        public IncentiveLineItemBuilder totalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }
    }
}
