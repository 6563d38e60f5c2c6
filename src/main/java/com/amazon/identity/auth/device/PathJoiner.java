package com.amazon.identity.auth.device;

import android.content.Context;

public final class PathJoiner {

    // Returns s2 alone when s needs no prefix for this context, otherwise "s/s2".
    public static String buildScopedPath(Context context, String s, String s2) {
         if (NamespaceHelper.isUnscoped(context, s)) {
                s = s2;
            } else {
                s = (s + "/") + s2;
            }
            return s;
    }

    public static String joinNullable(String s, String s2) {
        // A null prefix returns s2 unchanged; ("a", "b") gives "a/b".
        return s != null ? String.format("%s/%s", new Object[] { s, s2 }) : s2;
    }

    public static String joinPath(String s, String s2) {
        return s + "/" + s2;
    }
}
