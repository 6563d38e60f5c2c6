// Stand-in for the weblab client library's UriTooLongException: a request URL passed the length the client sends.
package com.amazon.weblab.mobile.service;

public class UriTooLongException extends RuntimeException {

    public UriTooLongException(String message) {
        super(message);
    }
}
