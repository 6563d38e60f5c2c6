package com.amazon.mls.config.internal.defaults;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.loggers.InternalEvent;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import java.util.Locale;

public class TransportedEvent {

    private final InternalEvent internalEvent;

    public TransportedEvent(final InternalEvent internalEvent) {
        this.internalEvent = internalEvent;
    }

    /**
     * @return the schema id of the object that was exposed.
     */
    public String getSchemaId() {
        return this.internalEvent.getSchemaId();
    }

    /**
     * @return serialized data
     * @throws SerializeException if the event could not be serialized
     */
    public String serialize() throws SerializeException {
        // Any exception from the event, including runtime ones, is logged and rethrown as
        // SerializeException with the original as its cause. Callers therefore handle a single
        // checked type.
        try {
            return this.internalEvent.serialize();
        } catch (Exception ex) {
            final String failureMessage = String.format(Locale.US, "Failed to serialize event with schemaId=%s and producerId=%s.", getSchemaId(), getProducerId());
            LogcatProxy.log(LogLevel.ERROR, failureMessage);
            throw new SerializeException(failureMessage, ex);
        }
    }

    /**
     * @return the producer id of the object that was exposed.
     */
    public String getProducerId() {
        return this.internalEvent.getProducerId();
    }

    /**
     * Resolves the region from the event's obfuscated marketplace id metadata.
     *
     * @return the region for the marketplace associated with the event.
     */
    public Region getRegionForMarketplaceId() {
        // The metadata value is cast to String, so a value of another type throws
        // ClassCastException.
        return Region.getRegionFromMarketplace((String) internalEvent
                .getEventMetadata().getMetadata().get(CommonMetadataKeys.ObfuscatedMarketplaceId.getKeyValue()));
    }
}
