// Stand-in for the weblab client library's InternalServerErrorException: the weblab service answered with a
// server error.
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

public class InternalServerErrorException extends MobileWeblabException {

    public InternalServerErrorException(String message) {
        super(message);
    }
}
