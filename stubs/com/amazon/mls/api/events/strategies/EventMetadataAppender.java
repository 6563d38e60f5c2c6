// Stand-in for MLS's EventMetadataAppender: adds the app's metadata to an event before it is written.
package com.amazon.mls.api.events.strategies;

import com.amazon.mls.config.metadata.EventMetadataSnapshot;

public interface EventMetadataAppender {

    void appendMetadata(EventMetadataSnapshot metadataSnapshot);
}
