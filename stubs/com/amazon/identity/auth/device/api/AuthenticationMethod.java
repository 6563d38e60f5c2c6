// Stand-in for the sign-in library's (MAP) AuthenticationMethod: puts an account's OAuth credentials on a
// connection, as header "x-amz-access-token: <token>" and its cookies in "Cookie".
package com.amazon.identity.auth.device.api;

import android.content.Context;

import java.net.URLConnection;

public class AuthenticationMethod {

    private final Context context;
    private final String directedId;

    AuthenticationMethod(final Context context, final String directedId) {
        this.context = context;
        this.directedId = directedId;
    }

    /** An account that is not registered adds nothing, so the server answers as for a signed-out user. */
    void authenticate(final URLConnection connection) {
        final String[] cookies = MAPAccountManager.cookiesOf(context, directedId, connection.getURL().getHost());
        if (cookies == null) {
            return;
        }
        connection.setRequestProperty("x-amz-access-token", MAPAccountManager.tokenOf(context, directedId));
        final StringBuilder cookieHeader = new StringBuilder();
        for (final String cookie : cookies) {
            cookieHeader.append(cookieHeader.length() == 0 ? "" : "; ").append(cookie.split(";")[0]);
        }
        connection.addRequestProperty("Cookie", cookieHeader.toString());
    }
}
