// Stand-in for the sign-in library's (MAP) KeyValueStore: string values kept per namespace.
package com.amazon.identity.auth.device;

public interface KeyValueStore {

    String getValue(String namespace, String key);

    void setValue(String namespace, String key, String value);
}
