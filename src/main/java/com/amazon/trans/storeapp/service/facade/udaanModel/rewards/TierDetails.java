/*
 * Lombok data holder for earned points, current and next tier names, the points still required,
 * and a decimal progress value.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class TierDetails {

    private long rewardPointsEarned;

    private String currentTier;

    private String nextTier;

    private long rewardPointsRequiredForNextTier;

    private BigDecimal nextRewardProgressPercentage;

}
