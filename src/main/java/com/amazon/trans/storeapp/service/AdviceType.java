package com.amazon.trans.storeapp.service;

/**
 * Enum prepresenting the advice types - BASE, INCENTIVE, RENTAL, BASE_AND_INCENTIVE and OTHERS
 *
 */

public enum AdviceType {

    /* Base Payment */
    BASE("BASE"),

    /* Incentive Payment */
    INCENTIVE("INCENTIVE"),

    /* Rental Payment */
    RENTAL("RENTAL"),

    /*Base and Incentive payments*/
    BASE_AND_INCENTIVE("BASE_AND_INCENTIVE"),

    /* Others Payment */
    OTHERS("OTHERS");

    /**
     * Wire value. It equals the constant's name for every constant.
     */
    private final String value;

    private AdviceType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
