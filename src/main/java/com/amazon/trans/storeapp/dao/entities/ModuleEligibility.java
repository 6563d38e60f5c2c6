/*
 * Lombok data holder with a single module eligibility flag, built through its builder or its
 * all-args constructor.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor(access = AccessLevel.PACKAGE)
@AllArgsConstructor
@Builder
public class ModuleEligibility {

  /**
   * A boxed Boolean, so it stays null until set.
   */
  private  Boolean isEligible;
}
