/*
 * Lists delivery performance metrics, each bound to a fixed name string that getMetricNameStr
 * returns.
 */
package com.amazon.trans.storeapp.service.facade.model;

public enum PerformanceMetric {
    DOOR_DELIVERY_REJECTED("DoorDeliveryRejected"),
    DOOR_DELIVERY_CULLED("DoorDeliveryCulled"),
    DELIVERED("Delivered"),
    DSR("DSR"),
    DOOR_DELIVERY_MPOS_PERCENTAGE("DoorDeliveryMPOSPercentage"),
    DOOR_DELIVERY_PENDING_REDELIVERY("DoorDeliveryPendingRedelivery"),
    DOOR_DELIVERY_OOR("DoorDeliveryOOR");

    /**
     * Set once per constant: DSR gives "DSR" and DELIVERED gives "Delivered".
     */
    private final String metricNameStr;

    PerformanceMetric(String metricNameStr) {
        this.metricNameStr = metricNameStr;
    }

    public final String getMetricNameStr() {
        return metricNameStr;
    }

}
