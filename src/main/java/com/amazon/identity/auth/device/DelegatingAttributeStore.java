package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.EnumSet;

/**
 * Sends each call to one of two stores by the directed id: scoped ids go to the scoped store, all
 * others to the direct store.
 */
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
     * Both stores are built on first use and then reused, so a store that is never needed is never
     * created.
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
    public MAPFuture<Bundle> getAttribute(String str, String str2, Callback callback, Bundle bundle, EnumSet<CustomerAttributeStore.GetAttributeOptions> enumSet, RequestContext requestContext) {
        // The scoped store gets the key parsed from the id, while the direct store gets the raw id
        // string.
        return DirectedIdUtil.isScoped(DirectedIdRegistry.parse(str2)) ? getScopedStore().getAttribute(str, DirectedIdRegistry.parse(str2).getKey(), callback, bundle, enumSet, requestContext) : getDirectStore().getAttribute(str, str2, callback, bundle, enumSet, requestContext);
    }

    @Override
    public Bundle peekAttribute(String str, String str2) {
        return DirectedIdUtil.isScoped(DirectedIdRegistry.parse(str2)) ? getScopedStore().peekAttribute(str, DirectedIdRegistry.parse(str2).getKey()) : getDirectStore().peekAttribute(str, str2);
    }

    @Override
    public MAPFuture<Bundle> setAttribute(String str, String str2, String str3, Callback callback) {
        return DirectedIdUtil.isScoped(DirectedIdRegistry.parse(str2)) ? getScopedStore().setAttribute(str, DirectedIdRegistry.parse(str2).getKey(), str3, callback) : getDirectStore().setAttribute(str, str2, str3, callback);
    }
}
