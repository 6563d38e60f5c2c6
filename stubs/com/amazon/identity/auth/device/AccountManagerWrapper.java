// Stand-in for the sign-in library's (MAP) AccountManagerWrapper: the Android AccountManager calls the
// bundled MAP code makes.
package com.amazon.identity.auth.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Arrays;

public class AccountManagerWrapper {

    private final AccountManager accountManager;

    public AccountManagerWrapper(final Context context) {
        this.accountManager = AccountManager.get(context);
    }

    public boolean containsAccount(final Account account) {
        return Arrays.asList(accountManager.getAccountsByType(account.type)).contains(account);
    }

    public String getUserData(final Account account, final String key) {
        return accountManager.getUserData(account, key);
    }
}
