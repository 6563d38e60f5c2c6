package com.amazon.identity.auth.device;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory allowing the customization of threads names.
 */
public class NamedThreadFactory implements ThreadFactory
{
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String mName;

    /**
     * Construct a ThreadFactory that will create threads with the specified name.
     * @param name The name to use on the background threads.
     */
    NamedThreadFactory(final String name)
    {
        this.mName = name;
    }

    @Override
    public Thread newThread(final Runnable r)
    {
        return new Thread(r, String.format("%s#%d", this.mName, this.threadCounter.getAndIncrement()));
    }
}
