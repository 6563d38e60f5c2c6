package com.amazon.trans.storeapp.exceptions;

/**
 * Checked exception for a sign-in session that is missing or no longer matches the account.
 */
public class SessionExpiredException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionExpiredException(String detailMessage) {
        super(detailMessage);
    }
}
