/*
 * Two capability states; each constant carries a string equal to its own name, which getStatus
 * returns.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum CapabilityStatus {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE");

    private final String status;

    private CapabilityStatus(final String status) {
        this.status = status;
    }

    public final String getStatus() {
        return this.status;
    }
}
