// Stand-in for the weblab client library's TooManyRegisteredWeblabsException: no more weblabs may be registered.
package com.amazon.weblab.mobile;

public class TooManyRegisteredWeblabsException extends IllegalStateException {

    public TooManyRegisteredWeblabsException(String message) {
        super(message);
    }
}
