// Stand-in for MLS's InternalEvent: an event joined with the metadata it is written with.
package com.amazon.mls.config.loggers;

import com.amazon.mls.config.metadata.EventMetadataSnapshot;

public interface InternalEvent {

    String getSchemaId();

    String getProducerId();

    EventMetadataSnapshot getEventMetadata();

    String serialize();
}
