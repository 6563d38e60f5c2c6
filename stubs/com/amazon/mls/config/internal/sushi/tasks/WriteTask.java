// Stand-in for MLS's WriteTask: once the writer is ready, persists one event (drops it when the writer failed to
// initialise).
package com.amazon.mls.config.internal.sushi.tasks;

import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.defaults.TransportedEvent;

public class WriteTask extends Task {

    private final CompletableFuture<Writer> writerFuture;
    private final TransportedEvent event;

    public WriteTask(final CompletableFuture<Writer> writerFuture, final TransportedEvent event) {
        this.writerFuture = writerFuture;
        this.event = event;
    }

    @Override
    public void execute() {
        try {
            final Writer writer = writerFuture.get();
            if (writer != null) {
                writer.write(event);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
