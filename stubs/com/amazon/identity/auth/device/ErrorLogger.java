// Stand-in for the sign-in library's (MAP) ErrorLogger: logs an error reason and counts how often each
// reason occurred.
package com.amazon.identity.auth.device;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ErrorLogger {

    private static final ConcurrentHashMap<String, AtomicInteger> COUNTS = new ConcurrentHashMap<String, AtomicInteger>();

    private ErrorLogger() {
    }

    public static void reportError(final String reason) {
        COUNTS.putIfAbsent(reason, new AtomicInteger());
        AuthLogger.error(ErrorLogger.class.getSimpleName(), reason + " (" + COUNTS.get(reason).incrementAndGet() + ")");
    }

    public static void log(final String reason) {
        reportError(reason);
    }
}
