// Stand-in for the sign-in library's (MAP) RequestContext: collects the errors reported during one request.
package com.amazon.identity.auth.device;

import java.util.ArrayList;
import java.util.List;

public class RequestContext {

    private final List<String> errors = new ArrayList<String>();

    public synchronized void reportError(final String reason) {
        errors.add(reason);
        AuthLogger.warn(RequestContext.class.getSimpleName(), "Request error: " + reason);
    }
}
