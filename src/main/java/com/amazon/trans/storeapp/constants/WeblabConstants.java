/*
 * Result labels for creating an experiment client, one success and four failures, three named like
 * Java exception types, plus treatment codes: C for control and T1 to T3 for variations.
 */
package com.amazon.trans.storeapp.constants;

public class WeblabConstants {
    public static final String SUCCESS_CLIENT_CREATION = "successClientCreation";
    public static final String FAILURE_ILLEGAL_STATE = "failureIllegalState";
    public static final String FAILURE_ILLEGAL_ARGUMENT = "failureIllegalArgument";
    public static final String FAILURE_REJECTED_EXECUTION = "failureRejectedExecution";
    public static final String FAILURE_CLIENT_CREATION = "failureClientCreation";
    public static final String TREATMENT_CONTROL = "C";
    public static final String TREATMENT_FIRST_VARIATION = "T1";
    public static final String TREATMENT_SECOND_VARIATION = "T2";
    public static final String TREATMENT_THIRD_VARIATION = "T3";
}
