package com.amazon.mls.config;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.defaults.DefaultLoggerFactory;
import com.amazon.mls.config.loggers.LoggerFactory;
import com.amazon.mls.config.metadata.EmptyMetadata;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides access to MLS settings used to control the behavior of the
 * MLS library.
 */
public class ConfigurationApi {

    /**
     * This is written only under initializationLock in buildOnce; it is set once to true and never
     * reset.
     */
    volatile boolean isConfigured;

    RuntimeSettings runtimeSettings;

    EventMetadata eventMetadata;

    LoggerFactory loggerFactory;

    final Object initializationLock;

    final CopyOnWriteArrayList<InitializationListener> initializationListeners;

    ConfigurationApi() {
        isConfigured = false;
        initializationListeners = new CopyOnWriteArrayList<>();
        initializationLock = new Object();
        this.loggerFactory = null;
        this.runtimeSettings = null;
        this.eventMetadata = null;
    }

    /**
     * @return the singleton instance; never null.
     */
    public static ConfigurationApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addInitializationListener(InitializationListener listener) {
        // Holding the lock makes registration and buildOnce's notify loop exclusive. A listener is
        // either in the list before publishing and notified by the loop, or it sees isConfigured
        // true and is called here. It is never notified twice or not at all.
        synchronized (initializationLock) {
            this.initializationListeners.add(listener);
            if (isConfigured) {
                // The listener is called on the registering thread while the lock is held.
                listener.initializationComplete();
            }
        }
    }


    /**
     * Access the EventMetadata field.
     * @return A nullable EventMetadata instance.
     */
    public EventMetadata getEventMetadata() {
        if (isConfigured) {
            return eventMetadata;
        } else {
            return null;
        }
    }

    /**
     * Access the LoggerFactory field.
     * @return A nullable LoggerFactory instance.
     */
    public LoggerFactory getLoggerFactory() {
        if (isConfigured) {
            return loggerFactory;
        } else {
            return null;
        }
    }

    /**
     * @return the configuration data in use by this class; null until MLS has been configured.
     */
    public RuntimeSettings getRuntimeSettings() {
        if (isConfigured) {
            return runtimeSettings;
        } else {
            return null;
        }
    }

    /**
     * @return true iff the runtime settings have been configured.
     */
    public boolean isConfigured() {
        // The locked read ensures another thread sees the value published by buildOnce.
        synchronized (initializationLock) {
            return isConfigured;
        }
    }

    public interface InitializationListener {
        /**
         * Invoked once MLS has been configured.
         */
        void initializationComplete();
    }

    public static class GlobalInstanceBuilder {
        private RuntimeSettings runtimeSettings;
        private EventMetadata eventMetadata;
        private LoggerFactory loggerFactory;

        public GlobalInstanceBuilder(RuntimeSettings runtimeSettings) {
            // RuntimeSettings is mandatory; the metadata and logger factory fall back to defaults
            // in buildOnce.
            if (runtimeSettings == null) {
                throw new IllegalArgumentException("MLS can't run with a null RuntimeSettings.");
            }
            this.runtimeSettings = runtimeSettings;

            this.eventMetadata = null;
            this.loggerFactory = null;
        }

        public ConfigurationApi buildOnce() {
            ConfigurationApi config = getInstance();

            // Begin the big-ol publish lock
            synchronized (config.initializationLock) {
                // Check our state and return if we're initialized
                if (config.isConfigured) {
                    // Only the first build takes effect; the settings in any later builder are
                    // ignored.
                    return getInstance();
                }

                // Before we start, we need to set a default for the metadata
                if (eventMetadata == null) {
                    LogcatProxy.log("Defaulting to empty metadata");
                    // The defaults are stored in this builder's own fields as well as published.
                    eventMetadata = new EmptyMetadata();
                }

                // Stand up a default logger factory if we don't have one already.
                if (loggerFactory == null) {
                    LogcatProxy.log("Using DefaultLoggerFactory");
                    loggerFactory = new DefaultLoggerFactory(runtimeSettings);
                }

                // At this point, we should publish everything and then notify subscribers
                config.runtimeSettings = runtimeSettings;
                config.eventMetadata = eventMetadata;
                config.loggerFactory = loggerFactory;
                // The flag is set last, so a reader that checks it under the lock never sees it
                // before the three fields above are assigned.
                config.isConfigured = true;

                // After we make the initialization state-change visible, notify all listeners on the caller thread.
                for (InitializationListener listener : config.initializationListeners) {
                    // Listeners run on the building thread while initializationLock is held. A
                    // listener that blocks therefore delays every other thread that registers or
                    // calls isConfigured().
                    listener.initializationComplete();
                }
                LogcatProxy.logForAutomation("Configuring Nexus logger with source group: " + runtimeSettings.getApplicationId());
            }

            return config;
        }

        public GlobalInstanceBuilder withCustomLoggerFactory(LoggerFactory logFactory) {
            if (logFactory == null) {
                throw new IllegalArgumentException("MLS can't run with a null LoggerFactory. Please consider leaving MLS use the default LoggerFactory!");
            }

            this.loggerFactory = logFactory;

            return this;
        }

        public GlobalInstanceBuilder withEventMetadata(EventMetadata eventMetadata) {
            if (eventMetadata == null) {
                throw new IllegalArgumentException("MLS can't run with a null EventMetadata.");
            }

            this.eventMetadata = eventMetadata;

            return this;
        }
    }

    static final class InstanceHolder {

        /**
         * The instance is created on first access to InstanceHolder, and the JVM's
         * class-initialization locking makes that creation happen once across threads.
         */
        static final ConfigurationApi INSTANCE = new ConfigurationApi();

        /** Non-instantiable and non-subclassable. */
        private InstanceHolder() {
        }

    }
}
