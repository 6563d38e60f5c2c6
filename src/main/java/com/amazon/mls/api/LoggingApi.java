package com.amazon.mls.api;

import com.amazon.mls.api.internal.BufferedLogger;
import com.amazon.mls.api.internal.LoggerBridge;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;

/**
 * The public API for access to logging.
 */
public class LoggingApi {
    /* The Logger */
    private final Logger loggerBridge;

    /**
     * Creates the LoggingApi instance.
     *
     * @param configurationApi The configuration data required to construct an instance of LoggingApi.
     */
    LoggingApi(final ConfigurationApi configurationApi) {
        // The returned logger is a BufferedLogger wrapping a LoggerBridge, and both are built from
        // the same configuration.
        loggerBridge = new BufferedLogger(configurationApi, new LoggerBridge(configurationApi));
    }

    /**
     * @return The {@link Logger} instance for the current configuration.
     */
    public static Logger getLogger() {
        // The first call loads the holder class, which builds the single instance; the JVM runs
        // that class initialisation once, even across threads.
        return InstanceHolder.INSTANCE.loggerBridge;
    }

    /**
     * @return The {@link Logger} instance for the current configuration.
     */
    Logger getLoggerBridge() {
        return this.loggerBridge;
    }

    /**
     * LoggingApi InstanceHolder class used for synchronized lazy-loading instantiation.
     */
    static final class InstanceHolder {
        static LoggingApi INSTANCE;

        static {
            // Runs once, on first access to INSTANCE; if this throws, class initialisation fails.
            INSTANCE = new LoggingApi(ConfigurationApi.getInstance());
        }

        private InstanceHolder() {
        }
    }
}
