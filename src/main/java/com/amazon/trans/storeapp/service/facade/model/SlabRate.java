/*
 * One package-count band and its rate, kept as BigDecimal for exact decimals.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SlabRate {
    private Integer slabStartPkgCount;
    private BigDecimal rate;
    private Integer slabEndPkgCount;
}
