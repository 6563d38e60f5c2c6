package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;

import java.util.Locale;
import java.util.Random;

/**
 * Contains logic to schedule a periodic background job with the Android framework
 * to upload Sushi disk events.
 *
 * A new schedule is only set while shouldScheduleBackupUploader is true; it can be
 * re-enabled via setShouldScheduleBackupUploader(true).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackupUploaderScheduler {

    // Whether or not we determined that the device is supported.
    private static Boolean deviceNotSupported = null;

    /**
     * Starts true so the first schedule() call registers the job. It stays false until the service
     * finds nothing to upload and sets it back to true.
     */
    private static boolean shouldScheduleBackupUploader = true;

    private static void cancelSchedule(int jobId, Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            LogcatProxy.log("Unschedule BackupUploader for MLS with jobId: " + jobId);
            scheduler.cancel(jobId);
        }
    }

    /**
     * Checks whether this device supports the backup uploader functionality.
     *
     * @return true if the device does not support scheduling background jobs which means the backup uploader is disabled.
     *         false if the device supports MLS backup background job scheduling.
     */
    private static boolean deviceNotSupported(Context context) {
        // Since this is static memoize the result.
        if (BackupUploaderScheduler.deviceNotSupported == null) {
            // Memoized for the life of the process. It starts false, and either check below can
            // turn it true.
            deviceNotSupported = false;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                LogcatProxy.log(String.format(Locale.US, "MLS BackupUploader is not supported on devices running API level (%d). Level 21 or more required.", Build.VERSION.SDK_INT));
                deviceNotSupported = true;
            }

            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) {
                LogcatProxy.log(LogLevel.ERROR, "Failed to get reference to Job Scheduler Service");
                deviceNotSupported = true;
            }
        }

        return deviceNotSupported;
    }

    /**
     * Determines whether to schedule or skip the backup schedule.
     *
     * @return An action to perform on scheduling the backup upload job
     */
    private static SchedulerAction getSchedulerAction() {
        // Only Schedule or Skip come from the flag. Unschedule is never chosen here.
        final SchedulerAction action;
        if (shouldScheduleBackupUploader) {
            action = SchedulerAction.Schedule;
        } else {
            action = SchedulerAction.Skip;
        }
        return action;
    }

    /**
     * Schedules a job if scheduling is enabled and this device supports Android's job scheduler.
     *
     * Synchronized to ensure there are no concurrent calls and causing duplicate schedules.
     *
     * @return true if the job was scheduled, false otherwise
     */
    public static synchronized boolean schedule(final String sourceGroup, final String sushiDir, Context context, long maxStorageBytes) {
        boolean uploaderScheduled = false;

        if (!deviceNotSupported(context)) {
            SchedulerAction action = getSchedulerAction();
            switch (action) {
                case Unschedule:
                    // The job id is always sushiDir.hashCode(), the same id scheduleJob builds, so
                    // this cancels exactly that job.
                    cancelSchedule(sushiDir.hashCode(), context);
                    break;
                case Schedule:
                    // Cancelling first makes the new period and extras replace any existing job
                    // with the same id.
                    cancelSchedule(sushiDir.hashCode(), context);
                    // Once the job is registered, clears the flag so later calls skip until
                    // setShouldScheduleBackupUploader(true).
                    if (scheduleJob(sourceGroup, sushiDir, context, maxStorageBytes)) {
                        shouldScheduleBackupUploader = false;
                        uploaderScheduled = true;
                    }
                    break;
                case Skip:
                default:
            }
        }

        return uploaderScheduled;
    }

    /**
     * Performs the actual scheduling of the job.
     */
    private static boolean scheduleJob(String sourceGroup, String sushiDir, Context context, long maxStorageBytes) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context.getApplicationContext(), BackupUploaderService.class);

        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("PARENT_DIR", sushiDir);
        bundle.putString("SOURCE_GROUP", sourceGroup);
        bundle.putLong("MAX_STORAGE_BYTES", maxStorageBytes);
        // Milliseconds since boot. The service compares this against its own elapsedRealtime() to
        // skip runs too close to scheduling.
        bundle.putLong("SCHEDULING_TIME", SystemClock.elapsedRealtime());

        // The period is 1,800,000 ms plus 0 to 3,599,999 ms. For example, nextInt returning
        // 600,000 gives 2,400,000 ms, which is 40 minutes.
        JobInfo jobInfo = new JobInfo.Builder(sushiDir.hashCode(), componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(1800000 + new Random().nextInt(60 * 60 * 1000)) // 30 to 90 minutes
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false)
                .setExtras(bundle)
                .build();

        // A missing scheduler counts as a failure without an error log line.
        if (scheduler != null) {
            if (scheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
                LogcatProxy.logForAutomation("Successfully scheduled upload job; sourceGroup: " + sourceGroup + "; sushiDir: " + sushiDir);
                return true;
            } else {
                LogcatProxy.log(LogLevel.ERROR, "Failed to schedule upload job; sourceGroup: " + sourceGroup + "; sushiDir: " + sushiDir);
                InternalMetrics.logCounter("sushi_backup_uploader_schedule_failed_e");
            }
        } else {
            InternalMetrics.logCounter("sushi_backup_uploader_schedule_failed_e");
        }
        return false;
    }

    /**
     * One of three actions to take upon scheduling a backup upload job.
     */
    enum SchedulerAction {
        /**
         * Ensure a schedule is set to upload at a regular interval.
         */
        Schedule,
        /**
         * Ensures no schedule exists by canceling the job.
         */
        Unschedule,
        /**
         * Do nothing.
         */
        Skip
    }

    /**
     * Synchronized on the class, so it never interleaves with schedule().
     */
    public static synchronized void setShouldScheduleBackupUploader(boolean shouldScheduleBackupUploader) {
        BackupUploaderScheduler.shouldScheduleBackupUploader = shouldScheduleBackupUploader;
    }
}
