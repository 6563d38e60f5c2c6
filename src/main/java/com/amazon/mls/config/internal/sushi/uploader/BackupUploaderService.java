/*
 * Runs the periodic job that BackupUploaderScheduler registers, reading the directory, source
 * group, storage limit and scheduling time from the job extras. Invalid extras cancel the job. A
 * run within 30 minutes of scheduling does nothing. Otherwise a new thread opens a SushiRecorder
 * on that directory and either uploads or, when nothing is ready, cancels the job and re-enables
 * scheduling. The job is always finished without a reschedule request.
 */
package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.weblab.MlsWeblabs;
import com.amazon.mls.config.internal.sushi.SushiRecorder;

import java.io.File;

@TargetApi(Build.VERSION_CODES.N)
public class BackupUploaderService extends JobService {

    /**
     * Cancelling by this job's id stops further periodic runs.
     */
    final void cancelJob(int jobId) {
        JobScheduler scheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(jobId);
        }
    }

    private void logErrorAndCancel(int jobId, String message) {
        LogcatProxy.log(LogLevel.ERROR, message);
        InternalMetrics.logCounter("sushi_backup_uploader_illegal_argument_exception_e");
        cancelJob(jobId);
    }

    @Override
    public boolean onStartJob(final JobParameters parameters) {
        LogcatProxy.logForAutomation("MLS backup uploader job started");
        boolean asyncWorkStarted = false;
        // Missing keys give null strings and 0 longs, which the checks below treat as invalid.
        final String parentDir = parameters.getExtras().getString("PARENT_DIR");
        final String sourceGroup = parameters.getExtras().getString("SOURCE_GROUP");
        final long maxStorageBytes = parameters.getExtras().getLong("MAX_STORAGE_BYTES");
        final long schedulingTime = parameters.getExtras().getLong("SCHEDULING_TIME");
        final int jobId = parameters.getJobId();

        if (parentDir == null) {
            logErrorAndCancel(jobId, "Cannot execute backup upload because parentDir is null");
        } else if (sourceGroup == null) {
            logErrorAndCancel(jobId, "Cannot execute backup upload because sourceGroup is null");
        } else if (maxStorageBytes <= 0) {
            // A missing limit reads as 0, so it ends up here as well.
            logErrorAndCancel(jobId, "Cannot execute backup upload because maxStorageBytes is <= 0");
        } else {
            long timeElapsedSinceScheduling = SystemClock.elapsedRealtime() - schedulingTime;

            // Guards against a run right after scheduling. For example, a job scheduled at an
            // elapsed time of 1,000,000 ms and started at 2,000,000 ms has 1,000,000 < 1,800,000,
            // so it returns false without uploading.
            if (timeElapsedSinceScheduling < 1800000L) {
                LogcatProxy.logForAutomation("Not executing backup job because it was called to soon after it was scheduled");
            } else {
                final Context applicationContext = this.getApplicationContext();
                // Make sure weblab is initialized
                MlsWeblabs.getInstance(applicationContext);

                // Run the upload on a separate thread.
                Thread uploadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SushiRecorder sushiUploader = SushiRecorder.getSushiRecorderInstance(
                                    new File(parentDir), sourceGroup, maxStorageBytes, applicationContext);
                            if (!sushiUploader.hasEventsReadyForUpload()) {
                                LogcatProxy.log("Stopping MLS backup uploader because there are no more events to upload.");
                                // With no events left, the periodic job is removed. Clearing the
                                // scheduler flag lets a later schedule() call register it again.
                                cancelJob(jobId);
                                BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
                            } else {
                                sushiUploader.upload();
                            }
                        } finally {
                            LogcatProxy.logForAutomation("MLS backup uploader upload finished");
                            // Called in finally so the system is told the work ended even if the
                            // upload throws. Passing false asks for no retry.
                            jobFinished(parameters, false);
                        }
                    }
                });

                uploadThread.start();
                asyncWorkStarted = true;
            }
        }

        // True only when the upload thread started, telling the system the job stays active until
        // jobFinished is called.
        return asyncWorkStarted;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Do not reschedule the job when it is stopped.
        return false;
    }
}
