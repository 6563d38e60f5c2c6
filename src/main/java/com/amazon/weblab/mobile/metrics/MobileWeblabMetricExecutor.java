package com.amazon.weblab.mobile.metrics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor service for asynchronous metrics tasks
 *
*/
public class MobileWeblabMetricExecutor {

    /**
     * An idle worker ends after 5000 ms and a new one is created on the next submit.
     */
    private static final int THREAD_ALIVE_TIME = 5000; // Milliseconds

    // 0 core threads, so idle threads are released after THREAD_ALIVE_TIME.
    private static final int CORE_POOL_SIZE = 0;

    private static final int MAX_POOL_SIZE = 4;

    private ExecutorService executorService;

    MobileWeblabMetricExecutor() {
        // Unbounded work queue
        this.executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, THREAD_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * @return the singleton instance of {@link MobileWeblabMetricExecutor}.
     */
    public static MobileWeblabMetricExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }

    /**
     * @return the executor service
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Singleton holder for {@link MobileWeblabMetricExecutor}
     */
    private static class ExecutorHolder {

        /**
         * Built on the first getInstance call; class initialization makes this thread-safe without
         * locking.
         */
        static final MobileWeblabMetricExecutor INSTANCE = new MobileWeblabMetricExecutor();

        private ExecutorHolder() {
        }
    }
}
