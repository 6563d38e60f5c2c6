package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;

import java.util.List;

/**
 * This callback class acts as a wrapper around the success and error
 * callbacks queued for one key. It passes a single result on to every
 * callback registered for that key.
 */
class CallbackDispatcher implements Callback {

    final CallbackQueue registry;

    private final String key;

    public CallbackDispatcher(final CallbackQueue registry, final String key) {
        this.registry = registry;
        this.key = key;
    }

    /**
     * Calls error callbacks of all the registered operations.
     */
    @Override
    public void onError(final Bundle bundle) {
        // The drained list is detached from the queue, so callbacks registered during this loop
        // are not called with this result.
        final List<Callback> list = registry.drainCallbacks(key);
        for (final Callback callback : list) {
            callback.onError(bundle);
        }
        // Empties the detached list so its callbacks are not delivered through it again.
        list.clear();
    }

    /**
     * Calls success callbacks of all the registered operations.
     */
    @Override
    public void onSuccess(final Bundle bundle) {
        final List<Callback> list = registry.drainCallbacks(key);
        for (final Callback callback : list) {
            callback.onSuccess(bundle);
        }
        list.clear();
    }
}
