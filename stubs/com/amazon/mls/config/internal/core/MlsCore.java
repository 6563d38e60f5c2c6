// Stand-in for MLS's MlsCore: the background threads MLS tasks run on. A task given to execute runs once; a
// scheduled task runs at the interval of its priority. A task that throws is logged and does not stop the others.
package com.amazon.mls.config.internal.core;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.core.processing.TaskScheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class MlsCore implements TaskExecutor, TaskScheduler {

    private final ScheduledExecutorService executor;

    public MlsCore(final int numberOfThreads) {
        executor = new ScheduledThreadPoolExecutor(numberOfThreads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                final Thread thread = new Thread(runnable, "MlsCore");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private static Runnable guarded(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } catch (Throwable t) {
                    LogcatProxy.log(LogLevel.ERROR, "MLS task " + task.getTaskClassId() + " failed", t);
                }
            }
        };
    }

    @Override
    public void execute(final Task task) {
        executor.execute(guarded(task));
    }

    @Override
    public void schedule(final Task task, final Priority priority) {
        executor.scheduleWithFixedDelay(guarded(task), priority.getFrequency(), priority.getFrequency(),
                priority.getTimeUnit());
    }
}
