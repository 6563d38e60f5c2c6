/*
 * Event whose body is a caller-supplied JSONObject, kept by reference and returned as is, so
 * appending metadata writes into the caller's object.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.config.internal.core.util.Objects;

import org.json.JSONObject;

/**
 * Non PMET json event.
 */
public class JsonEvent extends BaseJsonEvent {
    private final JSONObject jsonContent;

    public JsonEvent(final String schemaId, final String producerId, final JSONObject jsonContent) {
        // The superclass checks the ids before the content null check, so a bad id is reported
        // first.
        super(schemaId, producerId);
        if (jsonContent == null) {
            throw new IllegalArgumentException("Can't create JsonEvent with null jsonContent!");
        }
        this.jsonContent = jsonContent;
    }

    @Override
    public JSONObject getJsonContent() {
        return this.jsonContent;
    }

    @Override
    public String toString() {
        return jsonContent.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final JsonEvent that = (JsonEvent) obj;

        // Equality compares schemaId, producerId and content, the same three values hashCode
        // combines, so equal events hash alike.
        return Objects.valuesEqual(this.getSchemaId(), that.getSchemaId())
                && Objects.valuesEqual(this.getProducerId(), that.getProducerId())
                && Objects.valuesEqual(this.jsonContent, that.getJsonContent());
    }

    @Override
    public int hashCode() {
        return Objects.hashAll(getSchemaId(), getProducerId(), this.jsonContent);
    }
}
