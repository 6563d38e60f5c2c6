/*
 * A thin gate in front of android.util.Log: each wrapper forwards to the matching Log method only
 * when its level constant is at or above a process-wide minimum. That minimum starts at VERBOSE,
 * so everything passes until setDisplayMinLevel raises it.
 */
package com.amazon.trans.storeapp.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Includes wrapper log methods that uses Android logger to display information in Android Monitor
 */
public class LogUtils {

    private static int displayMinLevel = Log.VERBOSE;

    public static void d(String tag, String msg) {
        // Android level constants rise from VERBOSE to ERROR. For example, with the minimum set to
        // Log.WARN, this DEBUG check fails and the call is dropped, while w and e still log.
        if (Log.DEBUG >= displayMinLevel) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Log.DEBUG >= displayMinLevel) {
            Log.d(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= displayMinLevel) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Log.ERROR >= displayMinLevel) {
            Log.e(tag, msg, tr);
        }
    }

    public static int getDisplayMinLevel() {
        return displayMinLevel;
    }

    public static String getStackTrace(final Throwable throwable) {
        // Renders the full trace, including causes, into a String through printStackTrace. The
        // throwable must not be null.
        final StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= displayMinLevel) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (Log.INFO >= displayMinLevel) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * There is no range check: a value above Log.ERROR silences every wrapper, and one at or below
     * VERBOSE enables all of them.
     */
    public static void setDisplayMinLevel(int displayMinLevel) {
        LogUtils.displayMinLevel = displayMinLevel;
    }
    public static void v(String tag, String msg) {
        if (Log.VERBOSE >= displayMinLevel) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (Log.VERBOSE >= displayMinLevel) {
            Log.v(tag, msg, tr);
        }
    }
    public static void w(String tag, String msg) {
        if (Log.WARN >= displayMinLevel) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (Log.WARN >= displayMinLevel) {
            Log.w(tag, msg, tr);
        }
    }

}
