/*
 * Sends each logged InternalEvent to disk through tasks run on an MlsCore. The constructor creates
 * two empty futures for a writer and an uploader. It hands both, with the settings, to an
 * initialization task. It also schedules an upload task and starts a background-upload setup task.
 * Each later write task gets the same writer future.
 */
package com.amazon.mls.config.internal.defaults;

import com.amazon.mls.config.internal.core.MlsCore;
import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.sushi.tasks.BackgroundUploadInitializingTask;
import com.amazon.mls.config.internal.sushi.tasks.CompletableFuture;
import com.amazon.mls.config.internal.sushi.tasks.InitializationTask;
import com.amazon.mls.config.internal.sushi.tasks.UploadTask;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;
import com.amazon.mls.config.internal.sushi.tasks.WriteTask;
import com.amazon.mls.config.internal.sushi.tasks.Writer;
import com.amazon.mls.config.loggers.InternalEvent;
import com.amazon.mls.config.loggers.InternalLogger;
import com.amazon.mls.config.settings.RuntimeSettings;

/**
 * Default implementation of {@link InternalLogger} that uses {@link MlsCore}.
 */
public class DefaultInternalLogger implements InternalLogger {

    private final MlsCore mlsCore;
    /**
     * Internal Sushi members
     */
    private final CompletableFuture<Uploader> sushiUploader;
    private final CompletableFuture<Writer> sushiWriter;
    /**
     * Given to the initialization task and to the scheduled upload.
     */
    private final Priority priority = Priority.ULTRA;

    /**
     * Instantiates a new {@link DefaultInternalLogger}.
     *
     * @param runtimeSettings {@link RuntimeSettings}
     * @param mlsCore         {@link MlsCore}
     */
    public DefaultInternalLogger(final RuntimeSettings runtimeSettings, final MlsCore mlsCore) {
        // Runs before any field is set, so null settings throw before any task reaches the core.
        validateParameters(runtimeSettings);
        this.mlsCore = mlsCore;
        // Both futures start empty; every task below shares these same instances, so writes and
        // uploads use what initialization supplies.
        sushiUploader = new CompletableFuture<>();
        sushiWriter = new CompletableFuture<>();
        mlsCore.execute(new InitializationTask(sushiWriter, sushiUploader, runtimeSettings, priority));
        mlsCore.schedule(new UploadTask(sushiUploader), priority);
        mlsCore.execute(new BackgroundUploadInitializingTask(sushiUploader, mlsCore));
    }

    private void validateParameters(final RuntimeSettings runtimeSettings) {
        if (runtimeSettings == null) {
            throw new IllegalArgumentException("RuntimeSettings cannot be null.");
        }
    }

    @Override
    public void log(final InternalEvent event) {
        // Each event becomes its own queued task, reaching the writer through the shared future
        // rather than a writer held here.
        mlsCore.execute(new WriteTask(sushiWriter, new TransportedEvent(event)));
    }
}
