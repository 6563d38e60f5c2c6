package com.amazon.trans.storeapp.constants.v2;

/**
 * This is an enum for Package Icon Tag
 * NOT_CHECKED_IN - this package was not checked in yet
 * CHECKED_IN - this package was checked in
 * REJECTED - this package was marked as rejected
 * LOST - this package was marked as lost
 * MISSING - this package was marked as missing
 */
public enum PackageIconTag {
    /**
     * Declaration order sets ordinal(), so reordering changes any ordinal-based comparison.
     */
    NOT_CHECKED_IN,
    CHECKED_IN,
    REJECTED,
    LOST,
    MISSING
}
