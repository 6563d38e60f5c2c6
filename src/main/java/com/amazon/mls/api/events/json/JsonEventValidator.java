package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.strategies.EventValidator;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.Strings;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Event validation used by all the components.
 */
public class JsonEventValidator implements EventValidator {
    private final BaseJsonEvent jsonEvent;

    public JsonEventValidator(BaseJsonEvent jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    /**
     * Checks that the mandatory fields of the event are present and not empty.
     *
     * @param jsonObject The wrapper object.
     * @return true if all mandatory fields are set, false otherwise.
     * @throws org.json.JSONException if a mandatory field is missing.
     */
    private boolean isContentValid(JSONObject jsonObject) throws JSONException {
        // Checks run in order, and only the first missing field is logged. For example, a blank
        // producerId hides a blank schemaId.
        boolean isValid = false;
        //Validate mandatory keys
        if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.ProducerId.getKeyValue()))) {
            LogcatProxy.log(LogLevel.ERROR, "The producerId is missing for the event. Discarding it!");

        } else if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.SchemaId.getKeyValue()))) {
            LogcatProxy.log(LogLevel.ERROR, "The schemaId is missing for the event. Discarding it!");

        } else if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.Timestamp.getKeyValue()))) {
            LogcatProxy.log(LogLevel.ERROR, "The timestamp is missing for the event. Discarding it!");

        } else if (Strings.isNullOrEmpty(jsonObject.getString(CommonMetadataKeys.MessageId.getKeyValue()))) {
            LogcatProxy.log(LogLevel.ERROR, "The messageId is missing for the event. Discarding it!");

        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Checks if the event is valid or not.
     *
     * @return true if the event is valid, false otherwise.
     */
    @Override
    public boolean isValid() {
        try {
            // Validation expects appendMetadata to have run already. Before it runs, JsonEvent
            // content usually lacks messageId and timestamp, so it fails.
            final JSONObject jsonObject = jsonEvent.getJsonContent();
            return isContentValid(jsonObject);

        } catch (JSONException e) {
            return false;
        }
    }
}
