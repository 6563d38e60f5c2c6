/*
 * Lists the payment and deduction categories, each paired with the string returned by getType.
 * That string matches the constant name except for the first three, which are camel-case; for
 * ACCESS_POINT_DROPOFF the string is shortened to AccessPointDrop.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum PaymentType {

    ACCESS_POINT_PICKUP("AccessPointPickup"),
    ACCESS_POINT_DROPOFF("AccessPointDrop"),
    DOOR_DELIVERY("DoorDelivery"),
    INCENTIVE("INCENTIVE"),
    DSR_INCENTIVE("DSR_INCENTIVE"),
    FDDS_INCENTIVE("FDDS_INCENTIVE"),
    MPOS_INCENTIVE("MPOS_INCENTIVE"),
    PEAK_INCENTIVE("PEAK_INCENTIVE"),
    MOBILE_USAGE_INCENTIVE("MOBILE_USAGE_INCENTIVE"),
    DELIVERY_SUCCESS_INCENTIVE("DELIVERY_SUCCESS_INCENTIVE"),
    LOSS_AND_DAMAGES("LOSS_AND_DAMAGES"),
    OTHER_DEDUCTIONS("OTHER_DEDUCTIONS");

    private final String type;

    PaymentType(String incentiveType) {
        this.type = incentiveType;
    }

    public final String getType() {
        return type;
    }
}
