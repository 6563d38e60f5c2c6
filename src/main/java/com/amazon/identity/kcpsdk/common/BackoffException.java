/*
 * An IOException that carries an error message and a BackoffInfo for the backoff. Both
 * constructors end in the three-argument one, which always sets the error code to -1.
 */
package com.amazon.identity.kcpsdk.common;

import com.amazon.identity.auth.device.BackoffInfo;

import java.io.IOException;

public class BackoffException extends IOException {

    public BackoffException(String mErrorMsg, BackoffInfo backoffInfo) {
        this(mErrorMsg, backoffInfo, (byte) 0);
    }

    public BackoffException(String mErrorMsg, BackoffInfo backoffInfo, byte b) {
        super(mErrorMsg);
        mErrorCode = -1;
        this.mErrorMsg = mErrorMsg;
        mBackoffInfo = backoffInfo;
    }

    private final int mErrorCode;
    private final String mErrorMsg;
    private final BackoffInfo mBackoffInfo;
}
