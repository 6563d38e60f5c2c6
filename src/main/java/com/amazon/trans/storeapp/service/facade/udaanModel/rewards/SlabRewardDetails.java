/*
 * Mutable Lombok data holder for one slab: its id, a long minimum and maximum, and the points and
 * commission attached to it.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SlabRewardDetails {

    private String supportedSlabBasedRewardsAttributes;

    private long slabId;

    private long minimumValue;

    private long maximumValue;

    private long pointAssociated;

    /**
     * Lombok's equals compares this BigDecimal with equals, so 1.0 and 1.00 differ.
     */
    private BigDecimal commissionAssociated;
}
