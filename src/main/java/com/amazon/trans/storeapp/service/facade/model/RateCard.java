/*
 * Describes a pickup point's rate card. Lombok @Getter makes the fields readable, and only the
 * constructors set them. The all-fields constructor fills every field, and the no-arg one leaves
 * every field null.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Getter;

@Getter
public class RateCard {
    private String rateCardId;
    private String pickupPointId;
    private String paymentType;
    private RateStructure rateStructure;
    private DateRange applicabilityPeriod;

    public RateCard() {
    }

    public RateCard(String rateCardId, String pickupPointId, String paymentType, RateStructure rateStructure, DateRange applicabilityPeriod) {
        this.rateCardId = rateCardId;
        this.pickupPointId = pickupPointId;
        this.paymentType = paymentType;
        this.rateStructure = rateStructure;
        this.applicabilityPeriod = applicabilityPeriod;
    }
}
