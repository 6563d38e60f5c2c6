// Stand-in for the sign-in library's (MAP) CallbackNotifier: delivers a result or an error bundle (built by
// ErrorBundles) to a callback.
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPError;

final class CallbackNotifier {

    private CallbackNotifier() {
    }

    static void notifyError(final Callback callback, final MAPError error, final String message, final int code,
            final String codeMessage) {
        ErrorBundles.reportError(callback, error, message, code, codeMessage);
    }

    static void notifySuccess(final Callback callback, final Bundle result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
