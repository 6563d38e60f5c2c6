package com.amazon.trans.storeapp.exceptions;

/**
 * Checked exception for a failed client creation. The cause-only constructor keeps the underlying
 * exception and its stack trace.
 */
public class ClientCreationFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientCreationFailedException() {
    }

    public ClientCreationFailedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code ClientCreationFailedException} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception.
     *
     */
    public ClientCreationFailedException(Throwable throwable) {
        super(throwable);
    }

}
