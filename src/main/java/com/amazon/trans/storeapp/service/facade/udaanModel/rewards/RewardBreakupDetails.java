/*
 * Lombok data holder for one reward line, a description with the points earned.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor
@Data
@Builder
public class RewardBreakupDetails {
    private String description;
    private Long rewardEarned;
}
