/*
 * Pairs an AccountSession with the account UUID read when the entry was built, so the cache can
 * tell when the account's stored UUID no longer matches and the session must be rebuilt.
 */
package com.amazon.identity.auth.device;

import android.accounts.Account;
import android.content.Context;

class AccountSessionEntry {
    private final Account account;
    private final Context mContext;
    private final AccountSession session;
    private final AccountManagerWrapper accountManager;
    private final String uuid;

    public AccountSessionEntry(final Context mContext, final AccountManagerWrapper accountManager, final Account account) {
        this.mContext = mContext;
        this.account = account;
        this.session = new AccountSession(this.mContext,this.account);
        this.accountManager = accountManager;
        // This may be null if the account has no UUID; isValid then returns false on every call,
        // so such an entry is rebuilt on each lookup.
        this.uuid = this.accountManager.getUserData(this.account, "com.amazon.dcp.sso.property.account.UUID");
    }

    public AccountSession getSession() {
        return this.session;
    }

    // Valid only while the account still carries the UUID seen at creation.
    public boolean isValid() {
        final String userData = this.accountManager.getUserData(this.account, "com.amazon.dcp.sso.property.account.UUID");
        return userData != null && userData.equals(this.uuid);
    }
}
