// Stand-in for the sign-in library's (MAP) TokenProviderLookup: finds the token provider of a registered
// account (the primary account when no name is given); tokens are not kept per app id.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.api.MAPAccountManager;

public final class TokenProviderLookup {

    private TokenProviderLookup() {
    }

    public static TokenProvider findProvider(final Context context, final String accountName, final String appId) {
        final MAPAccountManager accountManager = new MAPAccountManager(context);
        final String directedId = TextUtils.isEmpty(accountName) ? accountManager.getAccount() : accountName;
        return accountManager.isAccountRegistered(directedId) ? TokenProviderFactory.forAccount(context, directedId) : null;
    }

    public static TokenProvider findAccountProvider(final Context context, final String accountName, final String appId) {
        return findProvider(context, accountName, appId);
    }
}
