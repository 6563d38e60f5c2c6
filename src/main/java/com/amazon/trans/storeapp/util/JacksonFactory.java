/*
 * Lazily builds and hands out one shared, locked Jackson mapper that reads fields of any
 * visibility and ignores unknown JSON properties. The method-level lock ensures the first-call
 * build runs only once.
 */
package com.amazon.trans.storeapp.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonFactory {

    private static ImmutableObjectMapper mapper = null;

    private JacksonFactory() {
    }

    public static synchronized ObjectMapper getObjectMapper() {
        if (mapper == null) {
            mapper = new ImmutableObjectMapper();
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // hard lock it down when we're done
            mapper.setMutable(false);
        }

        // Every call after the first returns the same locked instance. A caller that tries to
        // reconfigure it gets UnsupportedOperationException.
        return mapper;
    }
}
