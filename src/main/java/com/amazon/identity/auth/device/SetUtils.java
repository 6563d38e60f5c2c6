/*
 * Builds a mutable HashSet from varargs values; duplicate values collapse to one element.
 */
package com.amazon.identity.auth.device;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SetUtils {
    public static <T> Set<T> setOf(T... values) {
        HashSet hashSet = new HashSet();
        hashSet.addAll(Arrays.asList(values));
        return hashSet;
    }
}
