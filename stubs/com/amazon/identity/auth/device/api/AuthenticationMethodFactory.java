// Stand-in for the sign-in library's (MAP) AuthenticationMethodFactory: makes the authentication of one
// account for AuthenticatedURLConnection.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {

    private final Context context;
    private final String directedId;

    public AuthenticationMethodFactory(final Context context, final String directedId) {
        this.context = context;
        this.directedId = directedId;
    }

    /** OAuth is the only type. */
    public AuthenticationMethod newAuthenticationMethod(final AuthenticationType type) {
        return new AuthenticationMethod(context, directedId);
    }
}
