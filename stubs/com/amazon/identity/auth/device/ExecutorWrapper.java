// Stand-in for the sign-in library's (MAP) ExecutorWrapper: runs tasks on an ExecutorService and logs a
// task's uncaught exception instead of losing it with the pool thread.
package com.amazon.identity.auth.device;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ExecutorWrapper implements Executor {

    private final ExecutorService executorService;

    public ExecutorWrapper(final ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public void execute(final Runnable command) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } catch (RuntimeException e) {
                    AuthLogger.error(ExecutorWrapper.class.getSimpleName(), "Background task failed", e);
                }
            }
        });
    }
}
