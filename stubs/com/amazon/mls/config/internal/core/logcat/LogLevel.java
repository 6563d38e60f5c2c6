// Stand-in for MLS's LogLevel: logcat levels LogcatProxy writes at.
package com.amazon.mls.config.internal.core.logcat;

public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
