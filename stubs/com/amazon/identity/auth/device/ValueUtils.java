// Stand-in for the sign-in library's (MAP) ValueUtils: copies and compares stored values.
package com.amazon.identity.auth.device;

import java.util.Date;

public final class ValueUtils {

    private ValueUtils() {
    }

    /** Copyable values and dates are copied, immutable ones returned as they are. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(final T value) throws CloneNotSupportedException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        } else if (value instanceof Copyable) {
            return (T) ((Copyable) value).copy();
        } else if (value instanceof Date) {
            return (T) ((Date) value).clone();
        }
        throw new CloneNotSupportedException("Cannot copy a " + value.getClass().getName());
    }

    public static boolean equals(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
