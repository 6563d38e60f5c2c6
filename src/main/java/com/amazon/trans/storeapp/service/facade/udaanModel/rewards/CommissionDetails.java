/*
 * Pairs an order count with a commission amount; Lombok supplies accessors and equality.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class CommissionDetails {

  private int orderCount;
  private BigDecimal commission;

}
