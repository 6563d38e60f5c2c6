// Stand-in helper of the sign-in library (MAP): completes a MAPFuture with a result bundle and hands the
// same bundle to the caller's Callback (if any) on the main thread, where the app's callbacks touch views.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.ThreadUtils;

public class CallbackFuture extends MAPFuture<Bundle> implements Callback {

    public static final String KEY_ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";
    public static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";

    private final Callback callback;

    public CallbackFuture(final Callback callback) {
        this.callback = callback;
    }

    public static MAPFuture<Bundle> success(final Callback callback, final Bundle result) {
        final CallbackFuture future = new CallbackFuture(callback);
        future.onSuccess(result);
        return future;
    }

    public static MAPFuture<Bundle> error(final Callback callback, final int code, final String message) {
        final Bundle errorBundle = new Bundle();
        errorBundle.putInt(KEY_ERROR_CODE, code);
        errorBundle.putString(KEY_ERROR_MESSAGE, message);
        final CallbackFuture future = new CallbackFuture(callback);
        future.onError(errorBundle);
        return future;
    }

    @Override
    public void onSuccess(final Bundle result) {
        set(result);
        if (callback != null) {
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    @Override
    public void onError(final Bundle errorBundle) {
        set(errorBundle);
        if (callback != null) {
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorBundle);
                }
            });
        }
    }
}
