// Stand-in for the sign-in library's (MAP) NamespaceHelper: a namespace needs no prefix when it is empty or
// the app's own package.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.text.TextUtils;

public final class NamespaceHelper {

    private NamespaceHelper() {
    }

    public static boolean isUnscoped(final Context context, final String namespace) {
        return TextUtils.isEmpty(namespace) || namespace.equals(context.getPackageName());
    }
}
