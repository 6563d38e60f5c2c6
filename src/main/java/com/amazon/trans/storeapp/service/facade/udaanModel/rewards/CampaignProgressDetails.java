/*
 * Holds one campaign's earnings and status plus its nested progress; Lombok generates accessors
 * and equality.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class CampaignProgressDetails {

  private String campaignName;
  /**
   * Being a primitive, this reads 0 when unset, while the commission stays null.
   */
  private long rewardPointsEarned;
  private BigDecimal commissionsEarned;
  private String campaignStatus;
  private String campaignEndDateInfo;
  private ProgressDetails progressDetails;

}
