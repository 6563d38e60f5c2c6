package com.amazon.trans.storeapp.constants;

/**
 * Outcome of a task. SESSION_EXPIRED means the sign-in must be renewed before retrying.
 */
public enum StatusCode {
    SUCCESS, FAILURE, SESSION_EXPIRED
}
