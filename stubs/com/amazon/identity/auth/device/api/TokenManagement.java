// Stand-in for the sign-in library's (MAP) TokenManagement: hands out the access token and the cookies of
// an account registered through MAPAccountManager.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {

    private static final String ACCESS_TOKEN = "com.amazon.dcp.sso.token.oauth.amazon.access_token";

    private final Context context;

    public TokenManagement(final Context context) {
        this.context = context;
    }

    /** The access token of the account under "value_key"; only the OAuth access token type is known. */
    public MAPFuture<Bundle> getToken(final String directedId, final String tokenType, final Bundle options,
            final Callback callback) {
        final String token = MAPAccountManager.tokenOf(context, directedId);
        if (token == null) {
            return CallbackFuture.error(callback, MAPAccountManager.ERROR_FAILURE, "Account not registered: " + directedId);
        }
        if (!ACCESS_TOKEN.equals(tokenType)) {
            return CallbackFuture.error(callback, MAPAccountManager.ERROR_FAILURE, "Unknown token type: " + tokenType);
        }
        final Bundle result = new Bundle();
        result.putString("value_key", token);
        return CallbackFuture.success(callback, result);
    }

    /** The cookies of the account for the domain under "com.amazon.identity.auth.device.api.cookiekeys.all". */
    public MAPFuture<Bundle> getCookies(final String directedId, final String domain, final Bundle options,
            final Callback callback) {
        final String[] cookies = MAPAccountManager.cookiesOf(context, directedId, domain);
        if (cookies == null) {
            return CallbackFuture.error(callback, MAPAccountManager.ERROR_FAILURE, "Account not registered: " + directedId);
        }
        final Bundle result = new Bundle();
        result.putStringArray("com.amazon.identity.auth.device.api.cookiekeys.all", cookies);
        return CallbackFuture.success(callback, result);
    }
}
