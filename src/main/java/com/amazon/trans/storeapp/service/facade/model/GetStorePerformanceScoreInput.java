package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The type Get store performance score input.
 */
@EqualsAndHashCode
@ToString
@Data
public class GetStorePerformanceScoreInput {
    /**
     * Lombok generates accessors and equality over accessPointId; null until set.
     */
    private String accessPointId;
}
