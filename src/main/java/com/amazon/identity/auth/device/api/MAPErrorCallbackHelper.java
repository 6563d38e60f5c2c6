/*
 * Packs a MAPError's code, message and type into a Bundle under fixed keys, and can deliver that
 * Bundle to a Callback's onError; the private constructor leaves only the static helpers.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

public final class MAPErrorCallbackHelper {
    private MAPErrorCallbackHelper() {
    }

    @FireOsSdk
    public static Bundle buildErrorBundle(MAPError mapError) {
        String errorMessage = mapError.getErrorMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("com.amazon.map.error.errorCode", mapError.getErrorCode());
        bundle.putString("com.amazon.map.error.errorMessage", errorMessage);
        bundle.putString("com.amazon.map.error.errorType", mapError.getErrorType());
        return bundle;
    }

    @FireOsSdk
    public static void sendErrorToCallback(Callback callback, MAPError mapError) {
        // A null callback or mapError throws NullPointerException, so nothing reaches onError in
        // either case.
        callback.onError(buildErrorBundle(mapError));
    }
}
