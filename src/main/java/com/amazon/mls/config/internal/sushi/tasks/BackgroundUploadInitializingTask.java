/*
 * Registers, when executed, a process lifecycle listener whose background callback queues an
 * upload task on the given executor. That task waits on the shared uploader future, which
 * InitializationTask completes, and uploads only if the result is non-null.
 */
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.sushi.background.ProcessLifecycleTracker;

public class BackgroundUploadInitializingTask extends Task {

    final CompletableFuture<Uploader> sushiUploader;
    final TaskExecutor mlsExecutor;

    public BackgroundUploadInitializingTask(final CompletableFuture<Uploader> sushiRecorderCompletableFuture, final TaskExecutor mlsExecutor) {
        this.sushiUploader = sushiRecorderCompletableFuture;
        this.mlsExecutor = mlsExecutor;
    }

    /**
     * If getInstance returns null, no listener is added, so background uploads are never
     * triggered.
     */
    private void hookBackupUploader() {
        ProcessLifecycleTracker processLifecycleTracker = ProcessLifecycleTracker.getInstance();
        if (processLifecycleTracker != null) {
            ProcessLifecycleTracker.LifecycleListener listener = new ProcessLifecycleTracker.LifecycleListener() {
                @Override
                public void onBackground() {
                    // The upload is handed to the executor because get() below blocks until the
                    // future is completed.
                    mlsExecutor.execute(new Task() {
                        @Override
                        public void execute() {
                            try {
                                final Uploader uploader = sushiUploader.get();
                                if (uploader != null) {
                                    uploader.upload();
                                }
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag that the blocking get() cleared.
                                Thread.currentThread().interrupt();
                            }
                        }
                    });
                }

                @Override
                public void onForeground() {

                }
            };
            processLifecycleTracker.addProcessLifecycleListener(listener);
        }
    }

    @Override
    public void execute() {
        hookBackupUploader();
    }

}
