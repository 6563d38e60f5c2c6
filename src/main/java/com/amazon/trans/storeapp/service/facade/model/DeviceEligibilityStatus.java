/*
 * Defines the two eligibility status strings as constants and exposes both through an array, in a
 * class that cannot be instantiated.
 */
package com.amazon.trans.storeapp.service.facade.model;

public class DeviceEligibilityStatus {

    public static final String ELIGIBLE = "Eligible";
    public static final String INELIGIBLE = "Ineligible";
    private static final String[] values = new String[] {ELIGIBLE, INELIGIBLE};

    /**
     * Throws even when reached through reflection, so no instance is ever created.
     */
    private DeviceEligibilityStatus() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the shared array itself, so any change a caller makes is seen by every later caller.
     */
    public static String[] values() {
        return values;
    }
}
