// Stand-in for the sign-in library's (MAP) ScopedAttributeStore: package-scoped customer attributes, kept
// apart from the direct ones.
package com.amazon.identity.auth.device;

public class ScopedAttributeStore extends DirectAttributeStore {

    public ScopedAttributeStore(final ContextProvider store, final byte unused) {
        super(store, "com.amazon.identity.auth.device.attributes.scoped");
    }
}
