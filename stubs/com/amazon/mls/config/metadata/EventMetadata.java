// Stand-in for MLS's EventMetadata: the app's metadata (marketplace, application, OS, ...) events are written with.
package com.amazon.mls.config.metadata;

public interface EventMetadata {

    /** The metadata as it is now, or null while it is not known yet. */
    EventMetadataSnapshot getMetadataSnapshot();
}
