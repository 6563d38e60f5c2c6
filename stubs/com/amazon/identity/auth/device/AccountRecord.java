// Stand-in for the sign-in library's (MAP) AccountRecord: an account's name, Android account and values,
// as handed to an AccountDataStore.
package com.amazon.identity.auth.device;

import android.accounts.Account;

import java.util.HashMap;
import java.util.Map;

public class AccountRecord {

    public final String accountName;
    public final Account account;
    public final Map<String, String> values;

    public AccountRecord(final String accountName, final Account account, final Map<String, String> values) {
        this.accountName = accountName;
        this.account = account;
        this.values = new HashMap<String, String>(values);
    }
}
