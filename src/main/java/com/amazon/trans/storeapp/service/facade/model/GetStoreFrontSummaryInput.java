package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The type Get store front summary input.
 */
@ToString @EqualsAndHashCode @Data
public class GetStoreFrontSummaryInput {
    private String accessPointId;
}
