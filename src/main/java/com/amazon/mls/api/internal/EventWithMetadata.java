package com.amazon.mls.api.internal;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.internal.core.util.Objects;
import com.amazon.mls.config.loggers.InternalEvent;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.io.OutputStream;

/**
 * Combines an MLS event with a snapshot of its metadata.
 */
public class EventWithMetadata implements InternalEvent {

    private final Event event;

    private final EventMetadataSnapshot eventMetadata;

    public EventWithMetadata(final Event event, final EventMetadata metadata) {
        this.event = event;
        // The snapshot is taken once, at construction, so later metadata changes do not reach this
        // event. A null metadata argument throws NullPointerException here.
        this.eventMetadata = metadata.getMetadataSnapshot();
    }

    /**
     * Compares with another EventWithMetadata object.
     *
     * @return if equal
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof EventWithMetadata) {
            final EventWithMetadata eventWithMetadata = (EventWithMetadata) obj;
            // This compares the same two fields that hashCode combines, which keeps equals and
            // hashCode consistent.
            return eventMetadata.equals(eventWithMetadata.eventMetadata) && event.equals(eventWithMetadata.event);
        }
        return false;
    }

    @Override
    public EventMetadataSnapshot getEventMetadata() {
        return eventMetadata;
    }

    @Override
    public String getProducerId() {
        return event.getProducerId();
    }

    @Override
    public String getSchemaId() {
        return event.getSchemaId();
    }

    @Override
    public int hashCode() {
        return Objects.hashAll(eventMetadata, event);
    }

    /**
     * Appends the metadata to the event and serializes it.
     * @throws SkipException if the event is not valid.
     */
    @Override
    public String serialize() {
        // Metadata is appended to the wrapped event before validation and serialization, so both
        // see it.
        event.getMetadataAppender().appendMetadata(eventMetadata);
        if (!event.getValidator().isValid()) {
            throw new SkipException("Failed to serialize EventWithMetadata with toString()");
        }
        final String serializedEvent = event.getSerializer().serialize();
        return serializedEvent;
    }

    /**
     * Appends the metadata to the event and serializes it to the stream if it is valid.
     * @throws SkipException if appending or serializing fails.
     */
    public void serialize(final OutputStream outputStream) {
        try {
            event.getMetadataAppender().appendMetadata(eventMetadata);
            // An invalid event writes nothing and raises no exception here, unlike serialize(),
            // which throws SkipException.
            if (event.getValidator().isValid()) {
                event.getSerializer().serialize(outputStream);
            }
        } catch (final Exception e) {
            throw new SkipException("Failed to serialize EventWithMetadata.", e);
        }
    }

    /**
     * @return string representation of EventWithMetadata.
     */
    @Override
    public String toString() {
        // This can throw SkipException for an invalid event.
        return serialize();
    }
}
