// Stand-in for the sign-in library's (MAP) LongParser: a decimal string as a Long, null when it is not one.
package com.amazon.identity.auth.device;

public final class LongParser {

    private LongParser() {
    }

    public static Long parse(final String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long parseLong(final String value) {
        return parse(value);
    }
}
