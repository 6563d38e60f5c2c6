package com.amazon.trans.storeapp.constants.v2;

/**
 * Each constant's name() is its string form, so renaming one changes the text valueOf() will
 * accept.
 */
public enum PackageScanErrorCode {
    /**
     * package of different store
     */
    PACKAGE_OF_DIFFERENT_STORE,

    /**
     * package already scanned
     */
    PACKAGE_ALREADY_RECEIVED,

    /**
     * package does not exist or not scanned yet
     */
    PACKAGE_NOT_RECEIVED_YET,

    /**
     * package can't be accepted (early_return_date passed)
     */
    PACKAGE_ALREADY_EXPIRED,

    /**
     * package still at store
     */
    PACKAGE_RECEIVED_AT_STORE,

    /**
     * Package status is outfordelivery, so
     * Store cannot receive this package
     */
    PACKAGE_IN_ACTIVE_DELIVERY_STATE,

    /**
     * Package status is delivered or returned to store
     */
    PACKAGE_CANNOT_DEBRIEF,


    UNDEFINED
}
