/*
 * Process-wide, lazily filled cache of device attribute values keyed by the attribute enum:
 * getAttribute returns a stored value or fetches, stores and returns a fresh one, and clearCache
 * forces every attribute to be fetched again. Every method that touches the map is synchronized on
 * the single instance, so lookups, fetches and clears never interleave.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.attribute.DeviceAttribute;

import java.util.EnumMap;

public final class DeviceAttributeCache {
	private static final String TAG = DeviceAttributeCache.class.getName();

	private static final DeviceAttributeCache INSTANCE = new DeviceAttributeCache();

	private final EnumMap<DeviceAttribute, Object> cache = new EnumMap<DeviceAttribute, Object>(DeviceAttribute.class);

	private DeviceAttributeCache() {
	}

	public static DeviceAttributeCache getInstance() {
		return INSTANCE;
	}

	public final synchronized Object getAttribute(final Context applicationContext, final DeviceAttribute deviceAttribute) {
		final Object cached = cache.get(deviceAttribute);
		// A null from the map counts as a miss, so an attribute whose fetch gave null or an empty
		// string is fetched again on every call.
		if (cached != null) {
			return cached;
		} else {
			return fetchAndCache(applicationContext, deviceAttribute);
		}
	}

	private synchronized Object fetchAndCache(final Context applicationContext, final DeviceAttribute deviceAttribute) {
		final Object fetch = deviceAttribute.fetchValue(applicationContext);

		// Empty strings are not cached
		if ((!(fetch instanceof String)) || (!TextUtils.isEmpty((String) fetch))) {
			AuthLogger.info(TAG, String.format("Setting device attribute %s to %s", deviceAttribute.toString(), fetch));
			cache.put(deviceAttribute, fetch);
		}

		return fetch;
	}

	public final synchronized void clearCache() {
		cache.clear();
	}
}
