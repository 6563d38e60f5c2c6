// Stand-in for MLS's EventMetadataSnapshot: metadata keys (CommonMetadataKeys values) and their values at one time.
package com.amazon.mls.config.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventMetadataSnapshot {

    private final Map<String, String> metadata;

    public EventMetadataSnapshot(final Map<String, String> metadata) {
        this.metadata = Collections.unmodifiableMap(new HashMap<String, String>(metadata));
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof EventMetadataSnapshot && metadata.equals(((EventMetadataSnapshot) obj).metadata);
    }

    @Override
    public int hashCode() {
        return metadata.hashCode();
    }
}
