/*
 * Three configuration states; each constant is built with a string equal to its own name, which
 * getValue returns.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum ConfigurationStatus {
    CONFIGURED("CONFIGURED"), NOT_CONFIGURED("NOT_CONFIGURED"), ACTIVE("ACTIVE");

    private String status;

    ConfigurationStatus() {
    }

    ConfigurationStatus(String value) {
        status = value;
    }

    public final String getValue() {
        return this.status;
    }
}
