/*
 * Mutable request naming an associate, a store and the LMD packages to mark back to store.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class MarkBackToStoreForLMDPackagesInput {
  private String associateId;
  private String storeId;
  private List<LMDPackage> lmdPackages;
}
