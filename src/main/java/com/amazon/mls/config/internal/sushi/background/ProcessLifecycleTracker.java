package com.amazon.mls.config.internal.sushi.background;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ProcessLifecycleTracker allows clients to track the lifecycle status of the
 * app relative to the device.
 */
public final class ProcessLifecycleTracker {

    /** Singleton instance for this app. */
    private static ProcessLifecycleTracker sInstance;

    /**
     * Time to wait after the last activity paused before assuming the app
     * went into the background.
     */
    private static final long WAIT_PERIOD_BACKGROUND_IN_MS = 700;

    /** Holds the number of currently resumed activities. */
    private int resumedCounter = 0;

    /**
     * True if a background message is sent.
     */
    private boolean backgroundMessageSent = true;

    /** Listeners who want to know foreground or background events. */
    private final CopyOnWriteArrayList<LifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();

    /** Handler on the main thread used to delay the background dispatch. */
    private final Handler mainThreadLooperHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs dispatchPauseIfNeeded after WAIT_PERIOD_BACKGROUND_IN_MS.
     */
    private final Runnable taskRealGoingToBackgroundDetected;

    /**
     * Called when an activity is paused.
     */
    final void activityPaused() {
        // Runs on the main thread through the activity callbacks, the same thread as the handler,
        // so the counter is never touched concurrently.
        resumedCounter--;

        // Switching between activities pauses one before resuming the next, so reaching zero does
        // not yet mean background. The 700 ms wait lets a following resume cancel the check.
        if (resumedCounter == 0) {
            // The app may or may not go in the background. We wait some time to
            // find out.
            mainThreadLooperHandler.postDelayed(this.taskRealGoingToBackgroundDetected,
                WAIT_PERIOD_BACKGROUND_IN_MS);
        }
    }

    final void activityResumed() {
        resumedCounter++;
        // Only the step from zero to one resumed activity is a possible foreground change.
        if (resumedCounter == 1) {
            // The flag starts true, so the very first resume reports foreground. The return skips
            // removeCallbacks because the background check has already run.
            if (backgroundMessageSent) {
                handleNotification(true);
                backgroundMessageSent = false;
                return;
            }

            // The app only briefly had no resumed activity. Cancelling the pending check means
            // neither background nor foreground is sent.
            mainThreadLooperHandler.removeCallbacks(taskRealGoingToBackgroundDetected);
        }
    }

    /** Dispatches the onPause call if the correct conditions are reached. */
    final void dispatchPauseIfNeeded() {
        // A resume during the wait cancels the task. This guard still stops a background report if
        // the task runs anyway while an activity is resumed.
        if (resumedCounter != 0) {
            return;
        }

        backgroundMessageSent = true;
        handleNotification(false);
    }

    /**
     * Returns the singleton instance, or null if it was not initialized yet.
     */
    public static synchronized ProcessLifecycleTracker getInstance() {
        // Stays null until the initialization provider has run.
        return sInstance;
    }

    /**
     * Notify the listeners of the state of the app.
     *
     * @param isForeground
     *            True if the app is Running in foreground; false if running in
     *            background on the mobile device.
     */
    private void handleNotification(final boolean isForeground) {
        // CopyOnWriteArrayList iterates over a snapshot. A listener added during dispatch does not
        // cause ConcurrentModificationException, but it misses this event.
        for (LifecycleListener listener : lifecycleListeners) {
            notifyListener(listener, isForeground);
        }
    }

    /**
     * Initialized the process lifecycle tracker. Only the first call will
     * init it.
     *
     * @param application
     *            Must not be null.
     */
    public static synchronized void init(final Application application) {

        // Later calls, even with another Application, are ignored.
        if (sInstance == null) {
            sInstance = new ProcessLifecycleTracker(application);
        }
    }

    private ProcessLifecycleTracker(final Application application) {
        application.registerActivityLifecycleCallbacks(
            new ActivityLifecycleAdapter() {

                @Override
                public void onActivityResumed(final Activity activity) {
                    activityResumed();
                }

                @Override
                public void onActivityPaused(final Activity activity) {
                    activityPaused();
                }
            });
        taskRealGoingToBackgroundDetected = new Runnable() {
            @Override
            public void run() {
                dispatchPauseIfNeeded();
            }
        };
    }

    /**
     * Notify the client according the desired state.
     *
     * @param listener
     *            The lifecycle listener to notify.
     * @param isForeground
     *            true to notify of the foreground; false for the background.
     */
    private void notifyListener(final LifecycleListener listener, final boolean isForeground) {
        if (isForeground) {
            listener.onForeground();
        } else {
            listener.onBackground();
        }
    }

    /**
     * Add a process lifecycle listener.
     *
     * @param listener
     *            The listener who wants to receive process lifecycle change
     *            events.
     */
    public final void addProcessLifecycleListener(final LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /** Allows a client to be notified of Lifecycle events. */
    public static interface LifecycleListener {

        /** The Application went into the background. */
        void onBackground();

        /** The Application came into the foreground. */
        void onForeground();
    }

}
