package com.amazon.trans.storeapp.constants.v2;

/**
 * The trailing semicolon ends the constant list and leaves room for members after it.
 */
public enum PackageScanStatus {
    /**
     * This package is scanned
     */
    SCANNED,

    /**
     * This package is rejected
     */
    REJECTED,

    /**
     * This package is missing
     */
    MISSING,

    LOST,

    /**
     * This package was not scanned, system fills in the gaps
     */
    SEARCHED,

    /**
     * This package was not scanned, the default status
     */
    NOT_SCANNED;
}
