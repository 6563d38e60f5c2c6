package com.amazon.mls.api.internal;

import android.os.SystemClock;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.settings.RuntimeSettings;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A decorator around another logger implementation that will buffer any events
 * logged during uninitialized periods. Once MLS is initialized, these events
 * will be logged.
 */
public class BufferedLogger implements Logger {
    private final ConfigurationApi mlsConfiguration;
    private final Logger logger;

    /**
     * Buffered events will be stored in this list until MLS is fully initialized.
     */
    private final LinkedList<Event> bufferedEvents;

    /**
     * Records if MLS has been fully initialized.
     */
    private boolean mlsInitialized = false;

    /**
     * The uptime-millis when this logger was initialized.
     */
    private final long initUptimeMillis = SystemClock.uptimeMillis();

    /**
     * This logic will be scheduled to run attemptFlush() periodically.
     *
     * If the flush completes and mlsInitialized=true OR the maximum flush attempts
     * are exhausted, then this logic will be halted for all time.
     */
    private final Runnable flushLogic;

    /**
     * This scheduler runs the flush logic periodically after construction until either:
     * 1. The maximum permitted number of attempts to flush the buffered logger are exhausted, or
     * 2. The buffered events are successfully flushed.
     *
     * We use a thread so that flush-attempts will occur even if apps never log again.
     */
    final ScheduledExecutorService flushExecutor;

    /**
     * The maximum size of the buffered logger. If this is exceeded the oldest
     * logged events will be dropped as new events are received.
     */
    public static final int MAX_BUFFER_SIZE = 500;

    /**
     * The number of seconds between flush attempts.
     */
    private static final long FLUSH_INTERVAL_SECONDS = 2;

    /**
     * The number of times to attempt to flush before eternally giving up.
     */
    private static final int MAX_FLUSH_ATTEMPTS = 90; // We try for 3 mins.

    /**
     * The amount of time to allow for metadata initialization.
     * Metadata is not guaranteed to be initialized in this time;
     * however, it is guaranteed that we won't wait longer than this amount of time to log events.
     */
    private static final long METADATA_TIMEOUT_MILLIS = 1000 * 5; // 5 seconds

    /**
     * How many times have we attempted to flush the buffered logger?
     */
    int flushAttemptCount;

    /**
     * Instantiates a new buffered logger.
     * @param mlsConfiguration The MLS configuration.
     * @param logger The logger implementation to use.
     */
    public BufferedLogger(ConfigurationApi mlsConfiguration, Logger logger) {
        this.mlsConfiguration = mlsConfiguration;
        this.logger = logger;
        this.bufferedEvents = new LinkedList<>();

        // Instantiate and schedule the flush logic to run periodically.
        flushExecutor = Executors.newSingleThreadScheduledExecutor();
        flushAttemptCount = 0;
        flushLogic = new Runnable() {
            @Override
            public void run() {
                // This runs only on flushExecutor's single thread, both for the scheduled runs and
                // for the run queued by ConfigurationApiListener. Flushes therefore never overlap,
                // and flushAttemptCount needs no lock.
                boolean flushAttempt = attemptFlush();
                // An empty buffer also reports false, so the scheduler keeps running until the
                // attempts are used up even if nothing was ever buffered. Example: 90 failed runs
                // raise the count to 90 and the 91st run shuts down, about 182 seconds after
                // construction when the listener adds no extra runs.
                if(!flushAttempt && flushAttemptCount < MAX_FLUSH_ATTEMPTS){
                    flushAttemptCount++;
                } else {
                    LogcatProxy.log("Stopping the flush scheduler with flushCount=" + flushAttemptCount + " & flushAttempt=" + flushAttempt);
                    // After an attempted flush of events, either successful or exhausted attempts,
                    // we halt the scheduler forever.
                    flushExecutor.shutdownNow();
                }
            }
        };

        // Run the flush logic every two seconds until flushExecutor.shutdownNow
        flushExecutor.scheduleAtFixedRate(flushLogic, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);

        // Trigger the scheduled flush logic as soon as initialization finishes:
        mlsConfiguration.addInitializationListener(new ConfigurationApiListener(flushExecutor, flushLogic));
    }

    /**
     * Attempts to flush all the logged events from this buffered logger.
     * @return true if the buffered events were flushed,
     *         false if the flush should be attempted again later.
     */
    final boolean attemptFlush() {
        // The lock is held for the whole flush, so bufferEvent cannot append while the list is
        // being logged and cleared.
        synchronized (bufferedEvents) {
            if(bufferedEvents.size() != 0) {
                Iterator<Event> iterator;
                for (iterator = bufferedEvents.iterator(); iterator.hasNext(); ) {
                    Event e = iterator.next();

                    // Remove each event once it is logged; keep the ones that failed.
                    if(attemptLog(e)) {
                        iterator.remove();
                    }
                }
                // Events that failed stay in the list for the next attempt.
                if(bufferedEvents.size() != 0) {
                    return false;
                }
                bufferedEvents.clear();
                // This is set under the same lock as the clear, so once bufferEvent sees it,
                // nothing more can enter the list. It is only set after a non-empty flush.
                mlsInitialized = true;
                return true;
            }

            // As we didn't attempt to flush, then we return false,
            // as failure means that we don't clear the list, and should retry the operation later.
            return false;
        }
    }

    /**
     * Logs an event if it is possible; returns false if the event did not log
     * because MLS has not yet been initialized, or because the wrapped logger
     * threw an exception.
     * @param event The event to be logged.
     * @return true iff the event was successfully logged.
     */
    private boolean attemptLog(Event event) {

        // Check if the MLS configuration has been set up yet and do not log anything otherwise.
        if(!mlsConfiguration.isConfigured()) {
            // When MLS is not configured yet, log() buffers the event and attemptFlush() keeps it
            // buffered.
            return false;
        }

        // Get the runtime settings and check that they are present;
        // this should never fail but in any terrible case this
        // at least serves as a null-reference check.
        RuntimeSettings configData = mlsConfiguration.getRuntimeSettings();
        if (configData == null) {
            LogcatProxy.log(LogLevel.ERROR, "attemptLog: MLS Config was null even when it was marked as initialized.");
            return false;
        }

        // Make sure that the event metadata has been set
        // and not too much time has elapsed since init.
        EventMetadata eventMetadata = mlsConfiguration.getEventMetadata();
        if (eventMetadata == null) {
            LogcatProxy.log(LogLevel.ERROR, "attemptLog: MLS EventMetadata was null even when it was marked as initialized.");
            return false;
        } else {
            // Without a metadata snapshot, wait until the metadata timeout has passed.
            if (eventMetadata.getMetadataSnapshot() == null && metadataTimeoutNotReached()) {
                // A missing snapshot delays logging only for the first METADATA_TIMEOUT_MILLIS
                // (5000 ms) after this logger was built. After that, events are logged without
                // one.
                return false;
            }
        }

        // Client code can throw exceptions; in that case the event is reported as not logged.
        try {
            // Any exception from the wrapped logger is swallowed and reported as false, so log()
            // falls back to buffering instead of propagating it.
            logger.log(event);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Buffers an event for later logging by adding the event to the
     * list of buffered events. If the list is at capacity, this method
     * will remove the oldest event in the list before adding this one.
     *
     * @param event the event to buffer for later logging.
     * @return true iff the event was successfully buffered.
     */
    private boolean bufferEvent(Event event) {
        // Once the scheduler has stopped, nothing would ever flush the list. Refusing here sends
        // log() to one more direct attempt, and if that fails the event is dropped.
        if(flushExecutor.isShutdown()) {
            return false;
        }

        synchronized (bufferedEvents) {
            // Check for a race-condition in which the executor died after we entered here,
            // in its normal flush procedure.
            // In such a case we should just log to normal prod.
            if(mlsInitialized) {
                // A flush has already drained the list, so returning false makes log() retry
                // directly instead of stranding the event.
                return false;
            }

            // The buffer keeps at most MAX_BUFFER_SIZE (500) events; adding a 501st drops the
            // oldest.
            if (bufferedEvents.size() >= MAX_BUFFER_SIZE) {
                bufferedEvents.removeFirst();
            }
            return bufferedEvents.add(event);
        }
    }

    /**
     * @return true iff the metadata timeout has not yet elapsed since this logger was created.
     */
    private boolean metadataTimeoutNotReached() {
        // This uses uptime, which is monotonic and unaffected by wall-clock changes but does not
        // count time spent in deep sleep.
        return ((SystemClock.uptimeMillis() - initUptimeMillis) < METADATA_TIMEOUT_MILLIS);
    }

    @Override
    public void log(Event event) {
        // See if we can log the event now. If we can't (because MLS has not yet been
        // initialized) then buffer the event for later logging.
        if(! attemptLog(event)) {
            // If we fail to buffer the event, then we do one last-ditch effort to log directly to prod.
            if(! bufferEvent(event)) {
                // This is the last attempt and its result is ignored, so an event that fails here
                // is lost.
                attemptLog(event);
            }
        }
    }

    /**
     * An MLS initialization listener that will trigger a flush attempt on the
     * buffered logger using its executor service.
     *
     * If the executorService we are interested in is shutdown then we intercept this
     * and just ignore it, as nothing is relying on our flush call.
     */
    static class ConfigurationApiListener implements ConfigurationApi.InitializationListener {
        private final ExecutorService executorService;
        private final Runnable flushLogic;

        /**
         * @param toTrigger The executor service to run the flush logic on.
         * @param flushLogic The flush logic to run.
         */
        public ConfigurationApiListener(ExecutorService toTrigger, Runnable flushLogic) {
            executorService = toTrigger;
            this.flushLogic = flushLogic;
        }

        @Override
        public void initializationComplete() {
            // Instruct the buffered logger to flush itself immediately
            // but ignore the scheduler in the case that it is no longer allowed to execute
            // anything.
            try {
                // This queues one extra flush on the same thread as the scheduled runs, and it
                // counts as an attempt like any other. After shutdownNow the executor rejects new
                // tasks; nothing waits on this flush, so the rejection is ignored.
                executorService.execute(flushLogic);
            } catch (RejectedExecutionException e) {}
        }
    }
}
