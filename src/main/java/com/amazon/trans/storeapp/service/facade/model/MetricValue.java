/*
 * Keeps a numerator and denominator as separate BigDecimals rather than as a single computed
 * value.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetricValue {
    private BigDecimal numerator;
    private BigDecimal denominator;
}
