// Stand-in for the sign-in library's (MAP) AccountSession: the session of one Android account, as cached
// by AccountSessionCache.
package com.amazon.identity.auth.device;

import android.accounts.Account;
import android.content.Context;

public class AccountSession {

    private final Context context;
    private final Account account;

    public AccountSession(final Context context, final Account account) {
        this.context = context;
        this.account = account;
    }
}
