package com.amazon.trans.storeapp.constants;

/**
 * Class with constants for package missing reasons
 */
public class PackageMissingReasons {

    /**
     * Reason for package being potentially lost
     */
    public static final String POTENTIAL_LOST = "POTENTIAL_LOST";

}
