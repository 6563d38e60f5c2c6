package com.amazon.mls.api;

import com.amazon.mls.config.ConfigurationApi;

/**
 * LoggingApi InstanceHolder class used for synchronized lazy-loading instantiation.
 */
final class LoggingApi$InstanceHolder {
    static LoggingApi INSTANCE;

    static {
        // Runs once, on first access to INSTANCE; if this throws, class initialisation fails.
        LoggingApi loggingApi = new LoggingApi(ConfigurationApi.getInstance());
        INSTANCE = loggingApi;
    }

    private LoggingApi$InstanceHolder() {
    }
}
