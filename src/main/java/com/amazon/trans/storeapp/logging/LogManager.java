package com.amazon.trans.storeapp.logging;

import android.content.Context;
import android.util.Log;

import com.amazon.trans.storeapp.util.LogUtils;

import javax.inject.Provider;

/**
 * Installs itself as the default uncaught exception handler and forwards to the handler that was
 * installed before it.
 */
public class LogManager implements Thread.UncaughtExceptionHandler
{
    static final String TAG = LogManager.class.getName();

    //LogProcessingThread is the thread that collects the logs.
    LogProcessingThread logProcessingThread;

    //An object used to guarantee atomicity of service operations, since multiple threads may
    //call in to start and stop the service.
    final Object logProcessorLock = new Object();

    //Guarantee that initialize is thread safe.
    private final Object initializeLock = new Object();
    private volatile boolean initialized = false;

    /**
     * Field initializers run before the constructor body, so this captures the previous handler
     * rather than this instance.
     */
    private final  Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();
    private LogFileManager logFileManager;

    //Unscheduled when the service stops.
    private ScheduledLogUploader scheduledLogUploader;
    LogcatCollector logcatCollector;

    //Creates a new LogProcessingThread each time the service starts.
    Provider<LogProcessingThread> logProcessingThreadProvider;

    LogManager()
    {
        //Make this instance the default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
        logFileManager = new LogFileManager();
        logcatCollector = new LogcatCollector(logFileManager);
        logProcessingThreadProvider = new Provider<LogProcessingThread>()
        {
            @Override
            public LogProcessingThread get()
            {
                return new LogProcessingThread(logcatCollector);
            }
        };
        scheduledLogUploader = new ScheduledLogUploader(logFileManager);
    }

    /**
     * @return the singleton instance of Log Manager.
     */
    public static final LogManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public void downloadServiceConfig()
    {
        logFileManager.downloadConfigFromS3();
    }

    /**
     * This MUST be called prior to starting logging service.
     *
     * @param context Application context; must not be null.
     * @throws NullPointerException Thrown if {@code context} is {@code null}.
     */
    public void initialize(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        synchronized (initializeLock)
        {
            // Repeated calls are harmless. The flag only ever goes from false to true.
            if (!initialized)
            {
                initialized = true;
            }
        }
    }

    /**
     * @return true if logs upload has been disabled. false otherwise.
     *
     */
    public boolean isLogsUploadDisabled()
    {
        return logFileManager.isUploadDisabled();
    }

    /**
     * Returns whether the logging service is running.
     *
     * @return whether the logging service is running currently.
     */
    public boolean isServiceRunning()
    {
        return logProcessingThread != null;
    }

    /**
     * Rolls the log file that is currently being collected, so that the logs up to this
     * point are saved.
     */
    public void saveCurrentFile()
    {
        logcatCollector.rollFileIfCollecting();
    }

    /**
     * Starts the logging service, which collects logs on a new LogProcessingThread.
     *
     * @throws IllegalStateException Thrown if logging has not yet been initialized.
     */
    public void startService()
    {
        synchronized (logProcessorLock)
        {
            if (!initialized)
            {
                throw new IllegalStateException("LogManager is not initialized");
            }
            if (!isServiceRunning())
            {
                final LogProcessingThread thread = logProcessingThreadProvider.get();
                // The field is cleared only if it still refers to this thread. A thread dying
                // after a stop and restart therefore leaves the new thread's state intact.
                thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e)
                    {
                        // If hits exception, mark service not running.
                        synchronized (logProcessorLock)
                        {
                            Log.wtf(TAG, "LogProcessingThread died. Logs will no longer be collected.", e);
                            if (logProcessingThread == thread)
                            {
                                logProcessingThread = null;
                            }
                        }
                    }
                });
                logProcessingThread = thread;

                logProcessingThread.start();
                //Schedule the periodic uploads that stopService unschedules.
                scheduledLogUploader.updateSchedule();
            }
        }

        Log.d(TAG, "Started logging service.");
    }

    /**
     * Stops the logging service.
     */
    public void stopService()
    {
        synchronized (logProcessorLock)
        {
            if (isServiceRunning())
            {
                //Stop the scheduled service uploader.
                scheduledLogUploader.unSchedule();
                // Returns at once, because collection is stopped from another thread.
                // isServiceRunning can report false before logcat collection has actually ended.
                logProcessingThread.stopProcessing();
                logProcessingThread = null;
                Log.d(TAG, "Stopping logging service.");
            }
        }
    }

    /**
     * Handle uncaught exception thrown by the thread. Logs the stack trace, uploads the logs and
     * stops the service, then chains the original handler.
     *
     * @param t Thread which throws.
     * @param e The exception thrown.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // The finally block forwards to the previous handler even if logging, uploading or
        // stopping throws.
        try
        {
            if (isServiceRunning())
            {
                if (t != null && t.getName() != null
                        && e != null && e.getMessage() != null)
                {
                    for (StackTraceElement element : e.getStackTrace() )
                    {
                        Log.e("", element.toString() + "\n");
                    }
                } else
                {
                    LogUtils.e("UNCAUGHT_EXCEPTION", "Thread and message were unavailable.");
                }

                uploadLogsToClearDisk();
                //Stop service so any uncaught exception is logged at most once.
                stopService();
            }
        } catch (Exception ignored)
        {
            // silently
        } finally
        {
            // Chain original exception handler.
            if (defaultUncaughtExceptionHandler != null)
            {
                defaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }
    }

    /**
     * Rolls the log file that is being collected and uploads the archived log files to S3.
     */
    public void uploadLogsToClearDisk()
    {
        //Rolls the log that is being collected into a new chunk to be uploaded in the background.
        logcatCollector.rollFileIfCollecting();
        logFileManager.uploadFilesToClearDisk();
    }

    static class SingletonHolder
    {
        static final LogManager INSTANCE = new LogManager();

        // Not instantiable.
        private SingletonHolder()
        {}
    }
}
