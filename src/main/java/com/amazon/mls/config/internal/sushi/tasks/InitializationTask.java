/*
 * Creates a SushiRecorder under the configured parent directory and publishes it through two
 * futures, one as writer and one as uploader, that other tasks wait on. Creation uses the
 * settings' storage limit, Android context and a source group from getSourceGroup. Whatever the
 * outcome, both futures are completed before the task ends, with null if creation threw. This
 * means threads blocked in get() are always released.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.util.Strings;
import com.amazon.mls.config.internal.defaults.TestUtils;
import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.settings.RuntimeSettings;

public class InitializationTask extends Task {

    private static final String SUSHI_DIR = "sushi_normal";
    private final CompletableFuture<Writer> writerFuture;
    private final CompletableFuture<Uploader> uploaderFuture;
    private final RuntimeSettings runtimeSettings;
    private final Priority priority;

    public InitializationTask(CompletableFuture<Writer> writerFuture,
                              CompletableFuture<Uploader> uploaderFuture,
                              RuntimeSettings runtimeSettings,
                              Priority priority) {

        this.writerFuture = writerFuture;
        this.uploaderFuture = uploaderFuture;
        this.runtimeSettings = runtimeSettings;
        this.priority = priority;
    }

    /**
     * Uses the test source group when Strings.isNotNullOrEmpty accepts it and otherwise falls back
     * to the application id. For example, a null test source group yields the application id.
     */
    private String getSourceGroup(RuntimeSettings config) {
        String testSourceGroup =
                new TestUtils(config.getAndroidContext()).getTestSourceGroup();
        return !Strings.isNotNullOrEmpty(testSourceGroup) ? config.getApplicationId() : testSourceGroup;
    }

    @Override
    public void execute() {
        LogcatProxy.logForAutomation("Executing Sushi InitializationTask...");
        try {
            SushiRecorder sushiRecorder = SushiRecorder.getSushiRecorderInstance(
                    FileUtils.resolveLowerCaseFile(runtimeSettings.getParentDir(), SUSHI_DIR),
                    getSourceGroup(runtimeSettings),
                    runtimeSettings.getMaxStorageSizeBytes(),
                    runtimeSettings.getAndroidContext());
            writerFuture.complete(sushiRecorder);
            uploaderFuture.complete(sushiRecorder);
        } catch (Throwable e) {
            LogcatProxy.log(LogLevel.ERROR, "Uncaught MLS Sushi exception for InitializationTask.", e);
            InternalMetrics.logCounter("sushi_init_task_uncaught_e", 1L);
        } finally {
            // isDone() is false here only when no non-null value was set. complete(null) still
            // counts down the latch, so waiters return null instead of blocking forever. On the
            // success path both checks are skipped.
            if (!writerFuture.isDone()) {
                writerFuture.complete(null);
            }
            if (!uploaderFuture.isDone()) {
                uploaderFuture.complete(null);
            }
            LogcatProxy.logForAutomation("Finished executing Sushi InitializationTask");
        }
    }

    RuntimeSettings getConfig() {
        return runtimeSettings;
    }
}
