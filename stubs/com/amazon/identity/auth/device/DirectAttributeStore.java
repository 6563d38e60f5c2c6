// Stand-in for the sign-in library's (MAP) DirectAttributeStore: customer attributes kept in the app's
// SharedPreferences; a value is returned under "value_key".
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CallbackFuture;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.EnumSet;

public class DirectAttributeStore implements AttributeStore {

    private final SharedPreferences prefs;

    public DirectAttributeStore(final ContextProvider store) {
        this(store, "com.amazon.identity.auth.device.attributes");
    }

    protected DirectAttributeStore(final ContextProvider store, final String prefsName) {
        this.prefs = store.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public MAPFuture<Bundle> getAttribute(final String directedId, final String key, final Callback callback,
            final Bundle options, final EnumSet<CustomerAttributeStore.GetAttributeOptions> getOptions,
            final RequestContext requestContext) {
        final String value = prefs.getString(directedId + "/" + key, null);
        if (value == null) {
            final String reason = "No attribute " + key;
            if (requestContext != null) {
                requestContext.reportError(reason);
            }
            return CallbackFuture.error(callback, 1, reason);
        }
        return CallbackFuture.success(callback, peekAttribute(directedId, key));
    }

    @Override
    public Bundle peekAttribute(final String directedId, final String key) {
        final Bundle result = new Bundle();
        result.putString("value_key", prefs.getString(directedId + "/" + key, null));
        return result;
    }

    @Override
    public MAPFuture<Bundle> setAttribute(final String directedId, final String key, final String value,
            final Callback callback) {
        prefs.edit().putString(directedId + "/" + key, value).commit();
        return CallbackFuture.success(callback, peekAttribute(directedId, key));
    }
}
