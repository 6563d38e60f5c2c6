// Stand-in for the sign-in library's (MAP) MAPCookie: one cookie (name, value, domain) kept by a cookie
// manager.
package com.amazon.identity.auth.device.token;

public class MAPCookie {

    private final String name;
    private final String value;
    private final String domain;

    public MAPCookie(final String name, final String value, final String domain) {
        this.name = name;
        this.value = value;
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return name + "=" + value + "; Domain=" + domain + "; Path=/";
    }
}
