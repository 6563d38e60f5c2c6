/*
 * Holds exact decimal earnings for a period keyed by its start date.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * Lombok's builder needs this all-arguments constructor once a no-arguments constructor is also
 * declared.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class EarningDetails {
    private long startDate;
    private BigDecimal negativeEarning;
    private BigDecimal totalEarning;
    private BigDecimal positiveEarning;
}
