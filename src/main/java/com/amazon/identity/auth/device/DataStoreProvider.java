/*
 * Supplies an AccountDataStore together with a readiness flag that callers can check.
 */
package com.amazon.identity.auth.device;

public interface DataStoreProvider {
    boolean isReady();
    AccountDataStore getDataStore();
}
