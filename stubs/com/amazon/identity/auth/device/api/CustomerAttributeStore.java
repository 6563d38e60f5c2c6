// Stand-in for the sign-in library's (MAP) CustomerAttributeStore: only its GetAttributeOptions enum is
// used (by the bundled attribute stores); no option is defined, the stores read their values as stored.
package com.amazon.identity.auth.device.api;

public final class CustomerAttributeStore {

    private CustomerAttributeStore() {
    }

    public enum GetAttributeOptions {
    }
}
