/*
 * Fills an event's JSONObject in place. It first adds any missing root fields (messageId,
 * schemaId, producerId, timestamp), then merges snapshot metadata into the "appContext"
 * sub-object. Values already in the event always win over generated or snapshot values. Any
 * JSONException is logged and rethrown as SkipException.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;
import com.amazon.mls.config.metadata.TimestampHelper;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the metadata appender for json events.
 */
public class JsonMetadataAppender implements EventMetadataAppender {
    private static final String METADATA_KEY = "appContext";

    private final BaseJsonEvent jsonEvent;

    public JsonMetadataAppender(final BaseJsonEvent jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    /**
     * Example: the event has appContext {"a":"1"} and the snapshot holds {a:"2", b:"3"}. The
     * result is {"a":"1","b":"3"}. A null snapshot or an empty map leaves the event untouched.
     */
    private void addEventMetadata(final JSONObject jsonObject, final EventMetadataSnapshot metadataSnapshot)
            throws JSONException {
        //Nothing to add for a missing or empty metadata map.
        if (metadataSnapshot != null && !metadataSnapshot.getMetadata().isEmpty()) {
            final Map<String, String> metadataMap = metadataSnapshot.getMetadata();

            JSONObject metadataJson;
            if (jsonObject.has(METADATA_KEY)) {
                // If "appContext" exists but is not an object, this throws JSONException, and that
                // surfaces as SkipException.
                metadataJson = jsonObject.getJSONObject(METADATA_KEY);
            } else {
                metadataJson = new JSONObject();
            }

            //Add common metadata with lower priority - if user event already contains a value, then ignore!
            for (Map.Entry<String, String> entry : metadataMap.entrySet()) {
                //Check if there is already a field in the context metadata.
                String key = entry.getKey();
                if (!metadataJson.has(key)) {
                    // putOpt skips null values, so a null snapshot value never adds a key.
                    metadataJson.putOpt(key, entry.getValue());
                }
            }
            // Needed when a new object was created; re-putting an existing one just replaces it
            // with itself.
            jsonObject.put(METADATA_KEY, metadataJson);
        }
    }

    /**
     * Each field is set only when absent. A second append keeps the first messageId and timestamp.
     */
    private void addRootFields(final JSONObject jsonObject) throws JSONException {
        //Append necessary fields
        if (!jsonObject.has(CommonMetadataKeys.MessageId.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.MessageId.getKeyValue(),
                    UUID.randomUUID().toString());
        }
        if (!jsonObject.has(CommonMetadataKeys.SchemaId.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.SchemaId.getKeyValue(), jsonEvent.getSchemaId());
        }
        if (!jsonObject.has(CommonMetadataKeys.ProducerId.getKeyValue())) {
            jsonObject.put(CommonMetadataKeys.ProducerId.getKeyValue(), jsonEvent.getProducerId());
        }
        if (!jsonObject.has(CommonMetadataKeys.Timestamp.getKeyValue())) {
            // The timestamp records when metadata was appended, not when the event was
            // constructed.
            jsonObject.put(CommonMetadataKeys.Timestamp.getKeyValue(), TimestampHelper.getCurrentUtcTime());
        }
    }

    /**
     * Append metadata to the event fields.
     *
     * @param metadataSnapshot The metadata snapshot at the time of the append.
     */
    @Override
    public void appendMetadata(EventMetadataSnapshot metadataSnapshot) {
        final JSONObject jsonObject = jsonEvent.getJsonContent();

        try {
            // Root fields go first. If the metadata step fails, they stay in the object.
            addRootFields(jsonObject);
            addEventMetadata(jsonObject, metadataSnapshot);

        } catch (JSONException e) {
            String message = String.format(Locale.US,
                    "Failed to append csa metadata to event with schemaId=%s and producerId=%s.",
                    jsonEvent.getSchemaId(), jsonEvent.getProducerId());
            LogcatProxy.log(LogLevel.ERROR, message);

            throw new SkipException(message, e);
        }
    }
}
