package com.amazon.trans.storeapp.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Scheduler class which schedules the thread to upload the logs.
 *
 */
public class ScheduledLogUploader {

    /**
     * Uploads run on a dedicated HandlerThread every syncInterval. All times are
     * SystemClock.uptimeMillis values, the clock postAtTime expects, which pauses in deep sleep.
     */
    private static final String TAG = ScheduledLogUploader.class.getName();

    // set to default of 1 hour
    private long syncInterval = 3600000L;

    private final Handler logUploadHandler;
    private final UploadRunnable uploadRunnable;
    long lastUploadTimeUtcMillis = 0;
    final LogFileManager logFileManager;

    ScheduledLogUploader(final LogFileManager logFileManager) {
        // establish background upload thread
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        final Looper looper = thread.getLooper();
        logUploadHandler = new Handler(looper);
        // create a runnable
        this.logFileManager = logFileManager;
        uploadRunnable = new UploadRunnable(this);
        // by default use a best guess
        lastUploadTimeUtcMillis = SystemClock.uptimeMillis();
    }

    /**
     * Reschedule the thread to run in the future.
     *
     * @param futureTimeUtcMillis - the uptime at which the request should be fired.
     */
    private void reSchedule(long futureTimeUtcMillis) {
        // Clearing first keeps at most one upload pending.
        unSchedule();
        logUploadHandler.postAtTime(uploadRunnable, futureTimeUtcMillis);
    }

    /**
     * Schedules the next upload one sync interval after the last upload.
     */
    public void schedule() {
        // Example: a last upload at uptime 5,000,000 gives the next one at 8,600,000. A value of 0
        // schedules one interval from now.
        reSchedule((lastUploadTimeUtcMillis == 0 ? SystemClock.uptimeMillis() :
                        lastUploadTimeUtcMillis) + syncInterval);
    }

    /**
     * Removes all pending scheduled uploads.
     */
    public void unSchedule() {
        // A null token removes every callback and message on this handler.
        logUploadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Update the schedule to run again. If uploading is disabled, remove previous
     * schedules.
     */
    public void updateSchedule() {
        if (!logFileManager.isUploadDisabled()) {
            schedule();
        } else {
            unSchedule();
        }
    }

    /**
     * Runnable for the scheduled upload task
     */
    static class UploadRunnable implements Runnable{

        final ScheduledLogUploader uploader;

        UploadRunnable(final ScheduledLogUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public void run() {
            // run the upload task
            uploader.lastUploadTimeUtcMillis = SystemClock.uptimeMillis();
            uploader.logFileManager.uploadFilesToClearDisk();
            // reschedule next call to this method
            uploader.updateSchedule();
        }
    }
}
