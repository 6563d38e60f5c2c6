/*
 * Holds one package's tracking ID, with getter, setter and value equality from @Data.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

public @Data class LMDPackage {
  private String trackingId;
}
