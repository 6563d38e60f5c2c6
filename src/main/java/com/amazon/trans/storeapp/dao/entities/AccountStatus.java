/*
 * Lists account states, each constant carrying a string value equal to its own name that getValue
 * returns.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum AccountStatus {

    INFORMATION_INCOMPLETE("INFORMATION_INCOMPLETE"),
    INFORMATION_COMPLETE("INFORMATION_COMPLETE"),
    ACTIVE("ACTIVE");

    private String state;

    private AccountStatus() {
    }

    private AccountStatus(final String state) {
        this.state = state;
    }

    public final String getValue() {
        return state;
    }
}
