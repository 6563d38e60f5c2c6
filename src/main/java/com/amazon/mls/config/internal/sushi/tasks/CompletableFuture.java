package com.amazon.mls.config.internal.sushi.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Simple implementation of {@link Future}.
 *
 * <p>An object of class CompletableFuture is meant to represent the outcome of an asynchronous computation.
 * It is a completable future: it can be completed at any time, except if it's already completed with a non-null value.
 *
 * <p>Important distinction from {@link java.util.concurrent.CompletableFuture}:
 * once a CompletableFuture has been completed with a non-null value any calls of method {@code void complete(T value)} will have no effect.
 *
 * <p>CompletableFuture does not support cancellation.
 *
 * @param <T> type of the value of this future
 */
public class CompletableFuture<T> implements Future<T> {

    /**
     * The value of this future.
     *
     * <p>It can be null if {@code this#value} hasn't been initialized.
     */
    private volatile T value;

    /**
     * One count only. The first complete() call releases every waiter, and later countDown() calls
     * do nothing.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    private T waitingGet() throws InterruptedException {
        countDownLatch.await();
        return value;
    }

    private T waitingGet(long timeout, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        if (!countDownLatch.await(timeout, timeUnit)) {
            // Example message: "Timeout elapsed for 5 SECONDS".
            throw new TimeoutException(String.format("Timeout elapsed for %d %s", timeout, timeUnit.toString()));
        }
        return value;
    }

    /**
     * Cancellation is not supported!
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException("The cancel operation is not supported by this future!");
    }

    /**
     * Sets the {@code this#value} of this future.
     *
     * <p>The call has no effect once a non-null value has been set.
     */
    public void complete(T value) {
        // Only a null value can be replaced. So complete(null) releases waiters with null, and a
        // later non-null complete() still stores its value.
        if (this.value == null) {
            this.value = value;
            countDownLatch.countDown();
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>Note: a call of this method blocks until this future is completed.
     */
    @Override
    public T get() throws InterruptedException {
        // A non-null value returns without touching the latch. A null value goes through the
        // latch, which already passes after complete(null).
        return value == null ? waitingGet() : value;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Note: a call of this method blocks until this future is completed or a time out occurs.
     *
     * @throws TimeoutException if a time out occurs
     */
    @Override
    public T get(long timeout, TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        return value == null ? waitingGet(timeout, timeUnit) : value;
    }

    /**
     * Cancellation is not supported!
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        // Done means a non-null value. A future completed with null reports false here, even
        // though get() no longer blocks.
        return value != null;
    }
}
