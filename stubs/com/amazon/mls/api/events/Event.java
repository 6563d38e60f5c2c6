// Stand-in for MLS's Event: an event to log, with its schema, producer and the strategies that complete,
// check and write it.
package com.amazon.mls.api.events;

import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.api.events.strategies.EventSerializer;
import com.amazon.mls.api.events.strategies.EventValidator;

public interface Event {

    String getSchemaId();

    String getProducerId();

    EventMetadataAppender getMetadataAppender();

    EventValidator getValidator();

    EventSerializer getSerializer();
}
