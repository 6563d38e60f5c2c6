package com.amazon.rabbit.android.sdk.exceptions;

/**
 * Signals that the Rabbit app is not installed.
 */
public class RabbitNotInstalledException extends Exception {
    /**
     * Checked exception, unlike ReauthenticationRequiredException, so callers must catch or
     * declare it.
     */
    public RabbitNotInstalledException() {
        super();
    }

    public RabbitNotInstalledException(String message) {
        super(message);
    }
}
