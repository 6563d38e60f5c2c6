// Stand-in for MLS's EmptyMetadata: metadata with no keys, used when the app configures none.
package com.amazon.mls.config.metadata;

import java.util.Collections;

public class EmptyMetadata implements EventMetadata {

    private final EventMetadataSnapshot snapshot = new EventMetadataSnapshot(Collections.<String, String>emptyMap());

    @Override
    public EventMetadataSnapshot getMetadataSnapshot() {
        return snapshot;
    }
}
