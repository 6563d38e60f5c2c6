/*
 * Builds one process-wide InternalLogger on first use, with double-checked locking. The volatile
 * static is read without the lock, then rechecked under it, so only the first caller creates the
 * MlsCore and the logger. Later factories return that same logger, even if they were built with
 * different RuntimeSettings.
 */
package com.amazon.mls.config.internal.defaults;

import com.amazon.mls.config.internal.core.MlsCore;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.loggers.InternalLogger;
import com.amazon.mls.config.loggers.LoggerFactory;
import com.amazon.mls.config.settings.RuntimeSettings;

/**
 * Factory class that returns a {@link DefaultInternalLogger} singleton.
 */
public class DefaultLoggerFactory implements LoggerFactory {
    /**
     * Static instance reference for the instance of the {@link InternalLogger} instance.
     */
    private static volatile InternalLogger loggerInstance;

    private static final Object instanceLock = new Object();
    private final RuntimeSettings runtimeSettings;

    /**
     * Instantiates a new {@link DefaultLoggerFactory}.
     *
     * @param runtimeSettings
     *            {@link RuntimeSettings}
     */
    public DefaultLoggerFactory(final RuntimeSettings runtimeSettings) {
        this.runtimeSettings = runtimeSettings;
    }

    @Override
    public InternalLogger getLogger() {
        // Copied into a local, so the fast path reads the volatile field only once.
        InternalLogger logger = loggerInstance;
        if (logger == null) {
            synchronized (instanceLock) {
                logger = loggerInstance;
                if (logger == null) {
                    // Core
                    final MlsCore core = new MlsCore(runtimeSettings.getNumberOfThreads());
                    // Metrics are enabled on the new core before the logger starts queueing tasks
                    // on it.
                    InternalMetrics.enable(core);
                    logger = new DefaultInternalLogger(runtimeSettings, core);
                    // Assigned only after construction finishes, so threads on the unlocked path
                    // never see a half-built logger.
                    loggerInstance = logger;
                }
            }
        }
        return logger;
    }
}
