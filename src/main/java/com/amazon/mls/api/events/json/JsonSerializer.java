/*
 * Turns an event's JSON body into text at call time, either returned as a String or written as
 * UTF-8 bytes to a caller's stream.
 */
package com.amazon.mls.api.events.json;

import com.amazon.mls.api.events.strategies.EventSerializer;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Json Event serializer.
 */
public class JsonSerializer implements EventSerializer {
    private final BaseJsonEvent jsonEvent;

    public JsonSerializer(BaseJsonEvent jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    @Override
    public String serialize() {
        return jsonEvent.getJsonContent().toString();
    }

    @Override
    public void serialize(OutputStream outputStream) {
        String eventAsString = jsonEvent.getJsonContent().toString();
        byte[] dataAsBytes;

        try {
            // An unknown charset throws UnsupportedEncodingException, an IOException, so the same
            // handler covers it.
            dataAsBytes = eventAsString.getBytes("UTF-8");
            // The stream is neither flushed nor closed here; the caller owns it.
            outputStream.write(dataAsBytes);

        } catch (IOException e) {
            String message = String.format(Locale.US,
                    "Failed to serialize event with schemaId=%s and producerId=%s.",
                    jsonEvent.getSchemaId(), jsonEvent.getProducerId());
            LogcatProxy.log(LogLevel.ERROR, message);

            // A write failure is logged and then rethrown as SkipException wrapping the cause.
            throw new SkipException(message, e);
        }
    }
}
