package com.amazon.identity.auth.device;

import com.amazon.identity.auth.device.api.Callback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The queue to keep track of pending callbacks. It makes sure that an
 * operation returns only one callback even if it is called multiple times.
 */
public class CallbackQueue {

    // List of queued callbacks keyed by an operation key.
    private final Map<String, List<Callback>> callbacksByKey;

    /**
     * HashMap is not thread-safe, so every access goes through a synchronized method.
     */
    public CallbackQueue() {
        callbacksByKey = new HashMap<String, List<Callback>>();
    }

    /**
     * Returns the live list stored for the key, creating an empty one on first use.
     */
    private synchronized List<Callback> getOrCreateQueue(final String key) {
        List<Callback> callbacks = callbacksByKey.get(key);
        if (callbacks == null) {
            callbacks = createQueue(key);
        }

        return callbacks;
    }

    /**
     * Replaces whatever list the key held. Callers already holding the old list keep it.
     */
    private synchronized List<Callback> createQueue(final String key) {
        final List<Callback> callbacks = new LinkedList<Callback>();
        callbacksByKey.put(key, callbacks);

        return callbacks;
    }

    /**
     * Get all of the callbacks associated with the specified key
     * @param key the operation key
     * @return a list of callbacks associated with the key
     */
    synchronized List<Callback> drainCallbacks(final String key) {
        final List<Callback> callbacks = getOrCreateQueue(key);

        /* Reset the queue so that later registrations start a new one. */
        if (callbacks.size() > 0) {
            // A fresh list detaches the drained one, so registrations made during delivery start a
            // new round with a new dispatcher. An empty list is left in place.
            createQueue(key);
        }

        return callbacks;
    }

    /**
     * Registers a new callback with a key.
     *
     * The function would return a CallbackDispatcher if this is the first
     * operation registered for the particular key. Otherwise, the function
     * would return null, which means this is not the first registered operation
     * for this key and the success or fail callbacks of the operation can be
     * ignored as the success/fail callbacks of the first operation would
     * suffice.
     */
    public synchronized Callback register(final String key, final Callback callback) {
        final List<Callback> callbacks = getOrCreateQueue(key);

        callbacks.add(callback);

        /* if there are already callbacks queued, we don't need to return a dispatcher */
        if (callbacks.size() > 1) {
            return null;
        }

        // Only the first registration for a key gets a dispatcher. Later ones get null and receive
        // that dispatcher's result.
        return new CallbackDispatcher(this, key);
    }
}
