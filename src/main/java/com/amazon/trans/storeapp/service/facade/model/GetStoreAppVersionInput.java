package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The type Get store app version input.
 */
@ToString @EqualsAndHashCode @Data
public class GetStoreAppVersionInput {

    /**
     * Lombok generates accessors and field-based equality; unset fields stay null.
     */
    private String deviceId;

    private String currentVersionId;

    private String flavor;
}
