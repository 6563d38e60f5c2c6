/*
 * Builds a platform AccountAuthenticatorResponse whose results reach a given Callback, by wrapping
 * the callback in a binder stub.
 */
package com.amazon.identity.auth.device;

import android.accounts.AccountAuthenticatorResponse;
import android.os.Parcel;

import com.amazon.identity.auth.device.api.Callback;

public final class AccountResponseFactory
{
    public static AccountAuthenticatorResponse toAccountAuthenticatorResponse(final Callback callback) {
        final android.accounts.IAccountAuthenticatorResponse responseStub = new AccountAuthenticatorCallback(callback);
        final Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(responseStub.asBinder());
        // Rewinds the parcel so the response constructor reads back the binder just written; the
        // parcel is recycled only after the response has been built from it.
        parcel.setDataPosition(0);
        try {
            return new AccountAuthenticatorResponse(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
