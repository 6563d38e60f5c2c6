/*
 * Lombok value holder for a store summary: two cash amounts, keyed package count lists, door
 * delivery packages and a count.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The type Get store front summary output.
 */
@ToString @EqualsAndHashCode @Data
public class GetStoreFrontSummaryOutput {

    private Amount cashToBeReturned;
    private Amount shortCash;
    private Map<String, List<StoreCustomerToPackageCount>> packageCountSummary;
    private List<Package> doorDeliveryPackages;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int prevDayPendingDeliveriesCount;
}
