/*
 * Sends every message to Android Logcat under one fixed tag, mapping a LogLevel to the matching
 * Log method. Overloads without a level log at debug. The logForAutomation variants delegate to
 * the plain overloads unchanged.
 */
package com.amazon.mls.config.internal.core.logcat;

import android.util.Log;

/**
 * Facade utility class that proxies all of Androids Logcat output.
 */
public class LogcatProxy {

    private static final String LOG_TAG = "MobileLoggingSuite";

    public static void log(LogLevel level, String text) {
        // WARN, DEBUG and ERROR map to their own methods; INFO and any other level fall through to
        // Log.i. A null level throws NullPointerException because switching on a null enum does.
        switch (level) {
            case WARN:
                Log.w(LOG_TAG, text);
                break;
            case DEBUG:
                Log.d(LOG_TAG, text);
                break;
            case ERROR:
                Log.e(LOG_TAG, text);
                break;
            case INFO:
            default:
                Log.i(LOG_TAG, text);
                break;
        }
    }

    public static void log(LogLevel level, String text, Class<?> clazz) {
        // Prefixes the class's simple name, so logging "failed" with Counter produces "Counter :
        // failed".
        log(level, clazz.getSimpleName() + " : " + text);
    }

    public static void log(LogLevel level, String text, Throwable throwable) {
        switch (level) {
            case WARN:
                Log.w(LOG_TAG, text, throwable);
                break;
            case DEBUG:
                Log.d(LOG_TAG, text, throwable);
                break;
            case ERROR:
                Log.e(LOG_TAG, text, throwable);
                break;
            case INFO:
            default:
                Log.i(LOG_TAG, text, throwable);
                break;
        }
    }

    public static void log(String text) {
        Log.d(LOG_TAG, text);
    }

    public static void log(String text, Throwable throwable) {
        Log.d(LOG_TAG, text, throwable);
    }

    public static void logForAutomation(LogLevel level, String text) {
        log(level, text);
    }

    public static void logForAutomation(LogLevel level, String text, Class<?> clazz) {
        log(level, text, clazz);
    }

    public static void logForAutomation(String text) {
        log(text);
    }
}
