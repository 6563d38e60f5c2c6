/*
 * Null-tolerant emptiness check: a null map counts as empty.
 */
package com.amazon.trans.storeapp.util;

import java.util.Map;

/**
 * various utilities for Maps
 */
public class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
