// Stand-in for MLS's ServerSideException: the upload service failed or refused for now; retry later.
package com.amazon.mls.config.internal.core.exceptions;

public class ServerSideException extends Exception {

    public ServerSideException(String message) {
        super(message);
    }
}
