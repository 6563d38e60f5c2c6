// Stand-in for MLS's LoggerBridge: joins an event with the configured metadata and passes it to the configured
// logger factory's logger. Until MLS is configured it throws, and BufferedLogger keeps the event for later.
package com.amazon.mls.api.internal;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.loggers.LoggerFactory;
import com.amazon.mls.config.metadata.EventMetadata;

public class LoggerBridge implements Logger {

    private final ConfigurationApi configurationApi;

    public LoggerBridge(final ConfigurationApi configurationApi) {
        this.configurationApi = configurationApi;
    }

    @Override
    public void log(final Event event) {
        final LoggerFactory loggerFactory = configurationApi.getLoggerFactory();
        final EventMetadata eventMetadata = configurationApi.getEventMetadata();
        if (loggerFactory == null || eventMetadata == null) {
            throw new IllegalStateException("MLS is not configured yet");
        }
        loggerFactory.getLogger().log(new EventWithMetadata(event, eventMetadata));
    }
}
