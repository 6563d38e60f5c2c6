/*
 * Lists four access point states, each carrying a string equal to its constant name, which
 * getStatus() returns.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum AccessPointStatus {
    PLANNED("PLANNED"),
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    DECOMMISSIONED("DECOMMISSIONED");

    private final String status;

    AccessPointStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return status;
    }
}
