/*
 * Pairs a currency code with a BigDecimal value, with Lombok supplying accessors, value-based
 * equals and hashCode, and toString. Unlike AdviceAmount, it has no Parcel support.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class Amount {

    @Getter
    @Setter
    private String currencyCode;

    @Getter
    @Setter
    private BigDecimal value;

    public Amount() {
    }

    public Amount(String currencyCode, BigDecimal value) {
        this.currencyCode = currencyCode;
        this.value = value;
    }
}
