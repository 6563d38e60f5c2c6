package com.amazon.mls.config.internal.core.util;

import java.util.Arrays;

public class Objects {
    /**
     * Returns the hashcode for the provided values.
     *
     * @param values values to be hashed
     * @return int hashcode
     */
    public static int hashAll(Object... values) {
        // Order matters: the same values in a different order usually hash differently.
        return Arrays.hashCode(values);
    }

    public static boolean valuesEqual(final Object obj1, final Object obj2) {
        // Two nulls count as equal, and a null first argument equals only null.
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }
}
