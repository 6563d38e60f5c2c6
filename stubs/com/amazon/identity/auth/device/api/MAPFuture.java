// Stand-in for the sign-in library's (MAP) MAPFuture: the result of an account or token call, available
// to get() once the call has finished (the same bundle the callback receives, error bundles included).
package com.amazon.identity.auth.device.api;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MAPFuture<T> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T result;

    protected void set(final T value) {
        result = value;
        done.countDown();
    }

    public T get() throws InterruptedException {
        done.await();
        return result;
    }

    public T get(final long timeout, final TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException("MAP call did not finish in " + timeout + " " + unit);
        }
        return result;
    }
}
