/*
 * Lists six capability types; each carries a camel-case string from getType that need not match
 * the constant's name, for example ACCESS_POINT_DROPOFF yields "AccessPointDrop".
 */
package com.amazon.trans.storeapp.dao.entities;

public enum CapabilityType {
    ACCESS_POINT_PICKUP("AccessPointPickup"),
    ACCESS_POINT_DROPOFF("AccessPointDrop"),
    DOOR_PICKUP("DoorPickup"),
    DOOR_DELIVERY("DoorDelivery"),
    STATION_LESS("StationLess"),
    AFFILIATES("Affiliates");

    private final String type;

    private CapabilityType(final String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }
}
