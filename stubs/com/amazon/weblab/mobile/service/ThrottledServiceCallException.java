// Stand-in for the weblab client library's ThrottledServiceCallException: the weblab service throttled the call.
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

public class ThrottledServiceCallException extends MobileWeblabException {

    public ThrottledServiceCallException(String message) {
        super(message);
    }
}
