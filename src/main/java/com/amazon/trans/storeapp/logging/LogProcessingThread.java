/*
 * Runs log collection on its own thread and stops it from a separate single-thread executor. The
 * latch, passed to the collector, lets the stop task wait until collection has started or run has
 * ended, so a stop is not issued before collection begins.
 */
package com.amazon.trans.storeapp.logging;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProcessingThread extends Thread
{
    static final String TAG = LogProcessingThread.class.getName();

    final LogcatCollector logcatCollector;
    final CountDownLatch collectionStartedLatch = new CountDownLatch(1);

    LogProcessingThread(LogcatCollector logcatCollector)
    {
        super("LogManagerImpl:processAndFlushLogsToDisk");
        this.logcatCollector = logcatCollector;
    }

    /**
     * Collects logs through the LogcatCollector.
     */
    @Override
    public void run()
    {
        try
        {
            logcatCollector.collectLogs(collectionStartedLatch);
        } finally
        {
            // Counting down in finally releases a waiting stop task even if collectLogs throws or
            // returns without counting down itself.
            collectionStartedLatch.countDown();
        }
    }

    /**
     * To stop logging service.
     */
    void stopProcessing()
    {
        //Wait on another thread until collection has started, then stop it.
        ExecutorService stopExecutor = Executors.newSingleThreadExecutor();
        stopExecutor.submit(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    // If interrupted, the wait ends early and collection is stopped anyway.
                    collectionStartedLatch.await();
                } catch (InterruptedException e)
                {
                }
                logcatCollector.stopCollectingLogs();
            }
        });
        // The submitted task still runs, but the executor accepts no more work, so its thread can
        // end once the stop is done.
        stopExecutor.shutdown();
    }
}
