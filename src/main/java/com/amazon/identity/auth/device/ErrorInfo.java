package com.amazon.identity.auth.device;

import android.text.TextUtils;

/**
 * Basic class to contain error code, error description and error index
 * for data replies.
 */
public class ErrorInfo {
    public final String mErrorCode;
    public final String mErrorMessage;
    public final String errorIndex;

    /**
     * If error code or error message is null or empty, it sets to "Unrecognized".
     * If error index is null or empty, it sets to "No error index".
     */
    ErrorInfo(final String errorCode, final String errorMessage, final String errorIndex) {
        // TextUtils.isEmpty treats null and "" alike. After construction, no field is ever null or
        // empty.
        mErrorCode = TextUtils.isEmpty(errorCode) ? "Unrecognized" : errorCode;
        mErrorMessage = TextUtils.isEmpty(errorMessage) ? "Unrecognized" : errorMessage;
        this.errorIndex = TextUtils.isEmpty(errorIndex) ? "No error index" : errorIndex;
    }
}
