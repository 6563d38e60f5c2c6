/*
 * Lombok data holder joining total earnings and total reward points with lists of per-item earning
 * and reward breakups.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * The all-args constructor is package-private, so code outside this package creates instances
 * through the generated builder.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Data
@Builder
public class RewardsAndEarningDetails {
    BigDecimal totalEarnings;
    Long totalRewardPoints;
    List<EarningBreakupDetails> earningBreakupDetailsList;
    List<RewardBreakupDetails> rewardBreakupDetailsList;

}
