/*
 * Builds an error Bundle that carries two sets of values and can pass it to a callback's onError.
 * One set is a legacy numeric code and string. The other is the MAPError code and type plus a
 * separate message.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPError;

public final class ErrorBundles {
    @Deprecated
    public static Bundle buildErrorBundle(MAPError errorType, String errorMessage, int errorCode, String errorString) {
        Bundle bundle = new Bundle();
        // The legacy keys hold the caller's values unchanged, while the com.amazon.map.error keys
        // take code and type from errorType.
        bundle.putInt("error_code_key", errorCode);
        bundle.putString("error_message_key", errorString);
        bundle.putInt("com.amazon.map.error.errorCode", errorType.getErrorCode());
        bundle.putString("com.amazon.map.error.errorMessage", errorMessage);
        bundle.putString("com.amazon.map.error.errorType", errorType.getErrorType());
        return bundle;
    }

    @Deprecated
    public static void reportError(Callback callback, MAPError errorType, String errorMessage, int carmsgCode, String carmsgStr) {
        // With a null callback the error is dropped and no bundle is built.
        if (callback == null) {
            return;
        }
        callback.onError(buildErrorBundle(errorType, errorMessage, carmsgCode, carmsgStr));
    }
}
