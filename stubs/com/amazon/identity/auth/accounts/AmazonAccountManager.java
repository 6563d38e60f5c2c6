// Stand-in for the sign-in library's (MAP) AmazonAccountManager: an account is an Amazon account when it
// is registered through MAPAccountManager.
package com.amazon.identity.auth.accounts;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;

public class AmazonAccountManager {

    private final MAPAccountManager accountManager;

    public AmazonAccountManager(final Context context) {
        this.accountManager = new MAPAccountManager(context);
    }

    public boolean isAmazonAccount(final String directedId) {
        return accountManager.isAccountRegistered(directedId);
    }
}
