// Stand-in for the sign-in library's (MAP) TokenProviderFactory: token providers over the accounts that
// MAPAccountManager registered; the default provider serves the primary account.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;

public class TokenProviderFactory {

    private static final String ACCESS_TOKEN = "com.amazon.dcp.sso.token.oauth.amazon.access_token";

    private final Context context;

    public TokenProviderFactory(final Context context) {
        this.context = context;
    }

    public TokenProvider createDefaultProvider() {
        return forAccount(context, new MAPAccountManager(context).getAccount());
    }

    /** The access token of the account; the provider expires once the account is deregistered. */
    static TokenProvider forAccount(final Context context, final String directedId) {
        return new TokenProvider() {
            @Override
            public String getToken() {
                try {
                    final Bundle result = new TokenManagement(context).getToken(directedId, ACCESS_TOKEN, null, null).get();
                    return result.getString("value_key");
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }

            @Override
            public String getTokenKey() {
                return ACCESS_TOKEN;
            }

            @Override
            public boolean isExpired() {
                return !new MAPAccountManager(context).isAccountRegistered(directedId);
            }
        };
    }
}
