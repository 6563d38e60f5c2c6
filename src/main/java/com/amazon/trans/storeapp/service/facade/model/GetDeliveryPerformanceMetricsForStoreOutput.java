package com.amazon.trans.storeapp.service.facade.model;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class representing the response payload of get delivery performance metrics for a store
 *
 */
@ToString
@EqualsAndHashCode
public class GetDeliveryPerformanceMetricsForStoreOutput {
    /**
     * Map of name and metrics
     */
    @Setter
    @Getter
    private Map<String, MetricValue> deliveryPerformanceMetrics;
}
