// Stand-in for the sign-in library's (MAP) AuthenticatedURLConnection: opens a URL's own connection (an
// HttpsURLConnection for https URLs) with the account's credentials already set on it.
package com.amazon.identity.auth.device.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class AuthenticatedURLConnection {

    private AuthenticatedURLConnection() {
    }

    public static URLConnection openConnection(final URL url, final AuthenticationMethod method) throws IOException {
        final URLConnection connection = url.openConnection();
        method.authenticate(connection);
        return connection;
    }
}
