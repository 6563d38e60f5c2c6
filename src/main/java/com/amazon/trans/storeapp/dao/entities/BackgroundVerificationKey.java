/*
 * Names the background verification keys; the single constant carries a string equal to its own
 * name, which getBackGroungVerificationKey returns.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum BackgroundVerificationKey {
    FAMILY_MEMBER_NAME("FAMILY_MEMBER_NAME");

    private final String backGroungVerificationKey;

    private BackgroundVerificationKey(final String backGroungVerificationKey) {
        this.backGroungVerificationKey = backGroungVerificationKey;
    }

    public final String getBackGroungVerificationKey() {
        return this.backGroungVerificationKey;
    }
}
