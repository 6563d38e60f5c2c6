/*
 * Holds one incentive's target and completed counts, with a percentage that is stored as given
 * rather than computed from them.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class DetailProgress {

  private String incentiveName;
  private long targetCount;
  private long completedCount;
  private BigDecimal completionPercentage;

}
