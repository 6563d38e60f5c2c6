package com.amazon.rabbit.android.sdk.exceptions;

/**
 * Signals that the user has to sign in again.
 */
public class ReauthenticationRequiredException extends RuntimeException {}
