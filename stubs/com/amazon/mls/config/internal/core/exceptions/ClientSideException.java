// Stand-in for MLS's ClientSideException: a failure on the device side (missing file, rejected request, ...)
// that retrying will not mend.
package com.amazon.mls.config.internal.core.exceptions;

public class ClientSideException extends Exception {

    public ClientSideException(String message) {
        super(message);
    }

    public ClientSideException(String message, Throwable cause) {
        super(message, cause);
    }
}
