// Stand-in for MLS's UploadTask: once the uploader is ready, uploads the persisted events (nothing when the
// uploader failed to initialise).
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.processing.Task;

public class UploadTask extends Task {

    private final CompletableFuture<Uploader> uploaderFuture;

    public UploadTask(final CompletableFuture<Uploader> uploaderFuture) {
        this.uploaderFuture = uploaderFuture;
    }

    @Override
    public void execute() {
        try {
            final Uploader uploader = uploaderFuture.get();
            if (uploader != null) {
                uploader.upload();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
