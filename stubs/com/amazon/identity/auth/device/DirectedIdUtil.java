// Stand-in for the sign-in library's (MAP) DirectedIdUtil: a registry key is scoped when it names a package.
package com.amazon.identity.auth.device;

public final class DirectedIdUtil {

    private DirectedIdUtil() {
    }

    public static boolean isScoped(final DirectedIdRegistry registry) {
        return registry.getPackageName() != null;
    }
}
