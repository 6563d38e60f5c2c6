package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class is responsible for obtaining a package's signatures, to ascertain its
 * authenticity. A package can have multiple signatures all at once.
 *
 * @see android.content.pm.Signature
 */
public final class SignatureUtil {
    private static final String TAG = SignatureUtil.class.getName();

    /**
     * Only static helpers; not meant to be instantiated.
     */
    private SignatureUtil() { }

    /**
     * Retrieves the Base64 encoded signatures of a particular package, as represented by its
     * package name.
     *
     * @see android.content.pm.Signature
     *
     * @param context The current context.
     *
     * @param packageName The package to obtain signatures of.
     *
     * @return A Set of all encoded signatures for a particular package name; empty if the
     *         package could not be read.
     */
    public static Set<String> getSignatureHashes(final Context context,
                                                 final String packageName) {
        // Keeps the package manager's order and drops duplicate encodings. It stays empty if the
        // package cannot be read.
        final Set<String> signatures = new LinkedHashSet<String>();
        try {
            final PackageInfo pInfo
                    = context.getPackageManager().getPackageInfo(packageName,
                                                                 PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES is what fills pInfo.signatures. Each entry's raw bytes become one
            // Base64 string.
            for (final Signature sig : pInfo.signatures) {
                // Base64 encode signatures to compare them as strings.
                signatures.add(
                        Base64.encodeToString(sig.toByteArray(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and yields an empty set rather than an exception.
            AuthLogger.error(TAG, "NameNotFoundException");
        } catch (SecurityException e) {
            // Also swallowed, so callers only ever see a set, never this exception.
            AuthLogger.error(TAG, "SecurityException");
        }

        return signatures;
    }
}
