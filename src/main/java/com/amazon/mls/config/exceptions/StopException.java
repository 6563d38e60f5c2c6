/*
 * Unchecked exception that carries no message or fields of its own.
 */
package com.amazon.mls.config.exceptions;

public class StopException extends RuntimeException {}
