// Stand-in for the weblab client library's MobileWeblabFailedImmediateFuture: a future that has already
// failed with the given exception.
package com.amazon.weblab.mobile;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

final class MobileWeblabFailedImmediateFuture<T> implements Future<T> {

    private final Exception mCause;

    MobileWeblabFailedImmediateFuture(Exception cause) {
        mCause = cause;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() throws ExecutionException {
        throw new ExecutionException(mCause);
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
