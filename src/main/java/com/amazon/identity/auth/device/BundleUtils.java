/*
 * Static helpers that null-guard Bundles, copy their String entries into a Map, render them as
 * text, and replace enum values with their names in place.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class BundleUtils {
    public static Bundle orEmpty(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    public static Map<String, String> toStringMap(Bundle bundle) {
        if (bundle != null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Entries whose value is not a String, including null values, are dropped rather
                // than converted.
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
            return map;
        }
        return null;
    }

    public static String bundleToString(Bundle extras) {
        if (extras != null) {
            StringBuilder sb = new StringBuilder("[");
            for (String next : extras.keySet()) {
                Object obj = extras.get(next);
                sb.append(next);
                sb.append("=");
                sb.append(obj);
                // Every entry gets a trailing separator, so keys a and b could render as [a=1,
                // b=2, ].
                sb.append(", ");
            }
            sb.append("]");
            return sb.toString();
        }
        return null;
    }

    public static void enumsToStrings(Bundle bundle) {
        // Requires a non-null bundle, unlike the other helpers; enum values are overwritten with
        // their toString text.
        for (String next : bundle.keySet()) {
            Object obj = bundle.get(next);
            if (obj instanceof Enum) {
                bundle.putString(next, obj.toString());
            }
        }
    }
}
