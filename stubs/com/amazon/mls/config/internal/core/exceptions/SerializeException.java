// Stand-in for MLS's SerializeException: an event could not be written as text.
package com.amazon.mls.config.internal.core.exceptions;

public class SerializeException extends Exception {

    public SerializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
