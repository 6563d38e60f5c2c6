/*
 * Base for events whose body is a JSONObject that each subclass supplies through getJsonContent.
 * The constructor rejects a null or empty schemaId or producerId, then gives each event its own
 * validator, metadata appender and serializer. Each of these holds this event and reads the
 * content only when called, so they always see whatever the subclass currently returns.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.api.events.strategies.EventSerializer;
import com.amazon.mls.api.events.strategies.EventValidator;
import com.amazon.mls.config.internal.core.util.Strings;

import org.json.JSONObject;

/**
 * Basic implementation of a JsonEvent formed from Strings.
 */
public abstract class BaseJsonEvent implements Event {

    private final String schemaId;
    private final String producerId;
    private final EventValidator eventValidator;
    private final EventMetadataAppender metadataAppender;
    private final EventSerializer serializer;


    public BaseJsonEvent(final String schemaId, final String producerId) {
        if (Strings.isNullOrEmpty(schemaId) || Strings.isNullOrEmpty(producerId)) {
            throw new IllegalArgumentException(
                    String.format("Can't create JsonEvent with null or empty parameters. Received: schemaId= %s, producerId=%s.",
                            schemaId, producerId));
        }

        this.schemaId = schemaId;
        this.producerId = producerId;
        // These receive this object before any subclass constructor has run, so they must not call
        // getJsonContent while being built.
        this.eventValidator = new JsonEventValidator(this);
        this.metadataAppender = new JsonMetadataAppender(this);
        this.serializer = new JsonSerializer(this);
    }

    public abstract JSONObject getJsonContent();

    /**
     * The getters are final, so a subclass cannot replace the JSON strategies tied to this event.
     */
    @Override
    public final EventMetadataAppender getMetadataAppender() {
        return this.metadataAppender;
    }

    @Override
    public final String getProducerId() {
        return this.producerId;
    }

    @Override
    public final String getSchemaId() {
        return this.schemaId;
    }

    @Override
    public final EventSerializer getSerializer() {
        return this.serializer;
    }

    @Override
    public final EventValidator getValidator() {
        return this.eventValidator;
    }
}
