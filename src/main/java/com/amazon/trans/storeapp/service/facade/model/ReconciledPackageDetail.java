/*
 * Pairs a tracking id with its cod amount as a BigDecimal.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ReconciledPackageDetail {
    private BigDecimal codAmount;
    private String trackingId;
}
