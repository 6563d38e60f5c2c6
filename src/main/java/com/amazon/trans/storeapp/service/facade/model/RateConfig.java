/*
 * Mutable pairing of slab rates with the time window they stay valid.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class RateConfig {
    private List<SlabRate> rates;
    private TimeWindow rateValidityTimeWindow;
}
