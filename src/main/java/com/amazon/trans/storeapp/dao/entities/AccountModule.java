/*
 * Enumerates the modules an account is divided into, each constant carrying a string value that
 * matches its own name.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum AccountModule {
    PARTNER("PARTNER"),
    ACCESSPOINT("ACCESSPOINT"),
    SERVICES("SERVICES"),
    OPERATING_HOURS("OPERATING_HOURS"),
    PAYMENT("PAYMENT"),
    AGREEMENT("AGREEMENT"),
    GSTAGREEMENT("GSTAGREEMENT"),
    CONFIRMATION("CONFIRMATION"),
    DOCUMENTS("DOCUMENTS");

    private String module;

    private AccountModule() {
    }

    private AccountModule(final String module) {
        this.module = module;
    }

    /**
     * Returns the stored string; for every constant here this equals name().
     */
    public final String getValue() {
        return module;
    }
}
