package com.amazon.trans.storeapp.constants;

/**
 * Error code of a failed task result.
 */
public enum ErrorCode {
    UNKNOWN
}
