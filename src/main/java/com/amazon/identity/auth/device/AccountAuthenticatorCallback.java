/*
 * Adapts a MAP Callback to the platform account-authenticator response binder. A successful result
 * Bundle is forwarded as success, and an error code and message are reported as an internal error.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPError;

final class AccountAuthenticatorCallback extends android.accounts.IAccountAuthenticatorResponse.Stub
{
    final Callback callback;

    AccountAuthenticatorCallback(final Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onError(final int code, final String message) {
        CallbackNotifier.notifyError(this.callback, MAPError.CommonError.INTERNAL_ERROR, message, code, message);
    }

    @Override
    public void onRequestContinued() { }

    @Override
    public void onResult(final Bundle result)
    {
        CallbackNotifier.notifySuccess(callback, result);
    }
}
