/*
 * Access details for one store: its name and ID, a role, responsibility and tag lists, and
 * string-keyed preferences.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class StoreAccessDetails {
  private String storeName;
  private String role;
  private String storeId;
  private List<String> responsibilities;
  private List<String> tags;
  private Map<String, String> storeAppPreferences;
}
