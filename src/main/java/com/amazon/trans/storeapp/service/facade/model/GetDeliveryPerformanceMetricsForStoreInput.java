/*
 * Lombok data holder with a duration string, an inclusive start date and an access point ID.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetDeliveryPerformanceMetricsForStoreInput {
    private String duration;
    private CustomDate inclusiveStartDate;
    private String accessPointId;
}
