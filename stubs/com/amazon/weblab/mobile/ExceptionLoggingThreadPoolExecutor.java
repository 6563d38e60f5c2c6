// Stand-in for the weblab client library's ExceptionLoggingThreadPoolExecutor: a thread pool that logs the
// exception a submitted task ends with, which would otherwise stay unseen in its Future.
package com.amazon.weblab.mobile;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExceptionLoggingThreadPoolExecutor extends ThreadPoolExecutor {

    private final String mClientIdentifier;

    ExceptionLoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, String clientIdentifier) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        mClientIdentifier = clientIdentifier;
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        if (throwable == null && runnable instanceof Future<?> && ((Future<?>) runnable).isDone()) {
            try {
                ((Future<?>) runnable).get();
            } catch (CancellationException e) {
                throwable = e;
            } catch (ExecutionException e) {
                throwable = e.getCause();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (throwable != null) {
            Log.e("MobileWeblabAndroidClient", "Task of weblab client " + mClientIdentifier + " failed", throwable);
        }
    }
}
