// Stand-in for the sign-in library's (MAP) AuthenticationType: the kind of credentials put on a request.
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    OAuth
}
