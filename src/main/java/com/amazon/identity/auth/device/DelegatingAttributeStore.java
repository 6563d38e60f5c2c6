/*
 * Routes attribute reads, peeks and writes to one of two backing stores based on the parsed key.
 * Keys that parse as scoped go to a scoped store, which receives only the parsed key. All other
 * keys go to a direct store, which receives the key exactly as given. Both stores are created on
 * first use, share this object's context provider, and are reused after that.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.EnumSet;

public class DelegatingAttributeStore implements AttributeStore {
    private AttributeStore directStore;
    private AttributeStore scopedStore;
    private final ContextProvider store;

    public DelegatingAttributeStore(ContextProvider store) {
        this.store = store;
        this.directStore = null;
        this.scopedStore = null;
    }

    /**
     * The direct store is built only when the first non-scoped key arrives, so a caller using only
     * scoped keys never constructs it.
     */
    private AttributeStore getDirectStore() {
        if (this.directStore == null) {
            this.directStore = new DirectAttributeStore(this.store);
        }
        return this.directStore;
    }

    private AttributeStore getScopedStore() {
        if (this.scopedStore == null) {
            this.scopedStore = new ScopedAttributeStore(this.store, (byte) 0);
        }
        return this.scopedStore;
    }

    @Override
    public MAPFuture<Bundle> getAttribute(String directedId, String key, Callback callback, Bundle options, EnumSet<CustomerAttributeStore.GetAttributeOptions> getOptions, RequestContext requestContext) {
        // The scoped store gets the key without its package part, while the direct store gets the
        // whole key string.
        return DirectedIdUtil.isScoped(DirectedIdRegistry.parse(key)) ? getScopedStore().getAttribute(directedId, DirectedIdRegistry.parse(key).getKey(), callback, options, getOptions, requestContext) : getDirectStore().getAttribute(directedId, key, callback, options, getOptions, requestContext);
    }

    @Override
    public Bundle peekAttribute(String directedId, String key) {
        // Uses the same routing as getAttribute, so a peek sees the same backing store that a full
        // get would use.
        return DirectedIdUtil.isScoped(DirectedIdRegistry.parse(key)) ? getScopedStore().peekAttribute(directedId, DirectedIdRegistry.parse(key).getKey()) : getDirectStore().peekAttribute(directedId, key);
    }

    @Override
    public MAPFuture<Bundle> setAttribute(String directedId, String key, String value, Callback callback) {
        // Writes follow the same split, so a value stored under a scoped key lands in the scoped
        // store under the reduced key.
        return DirectedIdUtil.isScoped(DirectedIdRegistry.parse(key)) ? getScopedStore().setAttribute(directedId, DirectedIdRegistry.parse(key).getKey(), value, callback) : getDirectStore().setAttribute(directedId, key, value, callback);
    }
}
