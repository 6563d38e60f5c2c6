// Stand-in for the weblab client library's MobileWeblabException: a weblab operation failed.
package com.amazon.weblab.mobile.model;

public class MobileWeblabException extends Exception {

    public MobileWeblabException(String message) {
        super(message);
    }

    public MobileWeblabException(Throwable cause) {
        super(cause);
    }

    public MobileWeblabException(String message, Throwable cause) {
        super(message, cause);
    }
}
