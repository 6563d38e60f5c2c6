// Stand-in for MLS's SafeStreamCloser: closes a stream or connection, ignoring null and close failures.
package com.amazon.mls.config.internal.core.util;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.Closeable;
import java.io.IOException;

public final class SafeStreamCloser {

    private SafeStreamCloser() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogcatProxy.log("Failed to close " + closeable.getClass().getSimpleName(), e);
            }
        }
    }
}
