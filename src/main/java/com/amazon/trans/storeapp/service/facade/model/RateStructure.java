/*
 * Holds rate slabs and a BigDecimal cap behind Lombok getters; the no-arg constructor leaves both
 * null, and the slab list is stored as passed.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;

@Getter
public class RateStructure {
    private List<Slabs> slabs;
    private BigDecimal cap;

    public RateStructure() {
    }

    public RateStructure(List<Slabs> slabs, BigDecimal cap) {
        this.slabs = slabs;
        this.cap = cap;
    }
}
