// Stand-in for the sign-in library's (MAP) RemoteMAPException: a call to another app's MAP component failed.
package com.amazon.identity.auth.device.framework;

public class RemoteMAPException extends Exception {

    public RemoteMAPException(final String message) {
        super(message);
    }
}
