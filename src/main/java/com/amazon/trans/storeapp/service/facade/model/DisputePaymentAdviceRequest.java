/*
 * Dispute version of a payment advice request that adds package counts, a reason and two decimal
 * metrics; Lombok equality compares only these added fields.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class DisputePaymentAdviceRequest extends PaymentAdviceRequest {
    private Integer cReturnsPackages;
    private String disputePaymentReason;
    private Integer deliveryPackages;
    private Integer pickedUpPackages;
    /**
     * Primitive long, so unlike the Integer counts above it reads 0, not null, when unset.
     */
    private long mposPackages;
    private long peakPackages;
    private BigDecimal fddsMetric;
    private BigDecimal dsrMetric;
}
