/*
 * Serializable incentive record in which BigDecimal keeps amounts exact.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class Incentive implements Serializable {
    private BigDecimal amount;
    private String incentiveType;
    private BigDecimal incentiveMetricValue;
    /**
     * Boxed Long, so an unset count stays null rather than zero.
     */
    private Long packageCount;
}
