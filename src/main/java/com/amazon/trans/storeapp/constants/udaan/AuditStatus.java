package com.amazon.trans.storeapp.constants.udaan;

/**
 * This is an enum for AuditStatus
 * Active - Audit waiting to be received
 * Processing - Audit is received and is being processed
 * Success - Audit is processed successfully
 * Expired - Audit is expired because it is not received in expected time
 */
public enum AuditStatus {
    /**
     * Renaming a constant changes its name() and the text valueOf() accepts.
     */
    Active,
    Processing,
    Success,
    Expired
}
