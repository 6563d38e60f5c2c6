/*
 * Holds an associate's current and next tier, built through Lombok's builder(), with generated
 * getters, setters and equality.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AssociateTierDetails {

  private String currentTier;
  private String nextTier;
  private Long rewardPointsRequiredForTierUpgrade;
}
