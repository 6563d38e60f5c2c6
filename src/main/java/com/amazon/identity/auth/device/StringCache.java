/*
 * Process-wide string map created lazily under a class lock. The backing ConcurrentHashMap lets
 * threads read and write without further locking but rejects null keys and values.
 */
package com.amazon.identity.auth.device;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache for string key-value pairs.
 */
public final class StringCache
{
    private static final String TAG = StringCache.class.getName();
    private static volatile StringCache instance;
    private final ConcurrentHashMap<String, String> cache;

    private StringCache() {
        cache = new ConcurrentHashMap<String, String>();
    }

    public static synchronized StringCache getInstance() {
        if (instance == null) {
            instance = new StringCache();
        }
        return instance;
    }

    public final void clear() {
        AuthLogger.primeTag(TAG);
        cache.clear();
    }

    public final boolean containsKey(final String key) {
        return cache.containsKey(key);
    }

    public final String get(final String key) {
        return cache.get(key);
    }

    /**
     * Overwrites any earlier value stored for the key.
     */
    public final void put(final String key, final String value) {
        cache.put(key, value);
    }
}
