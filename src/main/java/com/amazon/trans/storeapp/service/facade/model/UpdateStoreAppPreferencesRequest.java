/*
 * Lombok holder naming a store and customer plus a string-to-string preferences map, null until
 * set.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

import java.util.Map;

@Data
public class UpdateStoreAppPreferencesRequest {
    private String storeId;
    private String customerId;
    private Map<String, String> storeAppPreferences;
}
