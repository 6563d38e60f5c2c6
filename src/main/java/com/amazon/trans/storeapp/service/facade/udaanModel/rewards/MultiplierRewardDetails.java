/*
 * Lombok data holder pairing a multiplier rewards attribute string with its associated points and
 * commission.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MultiplierRewardDetails {
    private String supportedMultiplierRewardsAttributes;
    private long pointAssociated;
    private BigDecimal commissionAssociated;

}
