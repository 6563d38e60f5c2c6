package com.amazon.identity.auth.device;

import android.content.Context;

public final class PathJoiner {

    // Returns path alone when namespace needs no prefix for this context, otherwise "namespace/path".
    public static String buildScopedPath(Context context, String namespace, String path) {
         if (NamespaceHelper.isUnscoped(context, namespace)) {
                namespace = path;
            } else {
                namespace = (namespace + "/") + path;
            }
            return namespace;
    }

    public static String joinNullable(String prefix, String path) {
        // A null prefix returns path unchanged; ("a", "b") gives "a/b".
        return prefix != null ? String.format("%s/%s", new Object[] { prefix, path }) : path;
    }

    public static String joinPath(String prefix, String path) {
        return prefix + "/" + path;
    }
}
