package com.amazon.identity.auth.device;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executor allowing the customization of threads names.
 */
public class NamedExecutor implements Executor
{
    final private Executor executor;

    /**
     * Construct a Executor that will run task using threads with the specified name.
     * @param name The name to use on the background threads.
     */
    public NamedExecutor(final String name)
    {
        this.executor = new ExecutorWrapper(Executors.newCachedThreadPool(new NamedThreadFactory(name)));
    }

    @Override
    public void execute(final Runnable command)
    {
        this.executor.execute(command);
    }
}
