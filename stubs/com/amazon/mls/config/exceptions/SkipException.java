// Stand-in for MLS's SkipException: an event cannot be completed or written and is skipped.
package com.amazon.mls.config.exceptions;

public class SkipException extends RuntimeException {

    public SkipException(String message) {
        super(message);
    }

    public SkipException(String message, Throwable cause) {
        super(message, cause);
    }
}
