package com.amazon.trans.storeapp.dao.entities;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Response message of create store API.
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CreateStoreResponse {
    /**
     * Identifier returned for the newly created store.
     */
    private String storeId;
}
