// Stand-in for the sign-in library's (MAP) AttributeStore: customer attributes (string values) kept per
// directed id.
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.EnumSet;

public interface AttributeStore {

    MAPFuture<Bundle> getAttribute(String directedId, String key, Callback callback, Bundle options,
            EnumSet<CustomerAttributeStore.GetAttributeOptions> getOptions, RequestContext requestContext);

    Bundle peekAttribute(String directedId, String key);

    MAPFuture<Bundle> setAttribute(String directedId, String key, String value, Callback callback);
}
