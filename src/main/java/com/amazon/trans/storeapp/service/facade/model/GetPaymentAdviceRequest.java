/*
 * Request keyed by a single access point id and ordered by that id so requests can be sorted;
 * Lombok supplies accessors, equals and hashCode.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetPaymentAdviceRequest implements Comparable<GetPaymentAdviceRequest>{
    private String accessPointId;

    @Override
    public int compareTo(GetPaymentAdviceRequest o) {
        // null sorts after any request; null ids sort before non-null ids
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        String accessPointId = getAccessPointId();
        String otherAccessPointId = o.getAccessPointId();
        // The reference check covers two null ids; equal but distinct strings fall through to
        // String.compareTo, which returns 0 for them.
        if (accessPointId == otherAccessPointId) {
            return 0;
        }
        if (accessPointId == null) {
            return -1;
        }
        if (otherAccessPointId == null) {
            return 1;
        }
        return accessPointId.compareTo(otherAccessPointId);
    }
}
