/*
 * Request model pairing an access point id and reconciliation date with a map from string keys to
 * tracking-id lists; Lombok supplies accessors, equality and toString.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class AcceptEODReconciliationSummaryInput {

    @Getter
    @Setter
    private Map<String, List<String>> trackingIdsMap;

    @Getter
    @Setter
    private String accessPointId;

    @Getter
    @Setter
    private CustomDate reconDate;
}
