// Stand-in for the sign-in library's (MAP) BaseToken: a token and the key it is known by.
package com.amazon.identity.auth.device;

public abstract class BaseToken {

    public abstract String getToken();

    public abstract String getTokenKey();
}
