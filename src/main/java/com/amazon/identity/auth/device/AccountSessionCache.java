/*
 * Hands out one AccountSession per account from a process-wide singleton, holding entries in a
 * WeakHashMap keyed by Account so an entry can be dropped once its key is no longer strongly
 * referenced. getSession first checks that the account manager knows the account, then delegates
 * to getCachedSession. getCachedSession rebuilds an entry whenever the stored one no longer
 * matches the account's current UUID. All map reads and writes are serialized on a single lock
 * object.
 */
package com.amazon.identity.auth.device;

import android.accounts.Account;
import android.content.Context;

import java.util.WeakHashMap;

public class AccountSessionCache {
    private static final String TAG = AccountSessionCache.class.getName();
    private static AccountSessionCache instance;
    private final ContextProvider dataStore;
    private final AccountManagerWrapper accountManager;
    private final WeakHashMap<Account, AccountSessionEntry> sessionCache;
    /**
     * Monitor for every cache access; getSession holds it while calling getCachedSession, which
     * re-enters it, as Java monitors allow.
     */
    private final Object[] lock;

    AccountSessionCache(Context context) {
        this.lock = new Object[]{};
        this.dataStore = ContextProvider.from(context);
        this.accountManager = (AccountManagerWrapper)this.dataStore.getSystemService("dcp_account_manager");
        this.sessionCache = new WeakHashMap<Account, AccountSessionEntry>();
    }

    public static synchronized AccountSessionCache getInstance(final Context context) {
        if (AccountSessionCache.instance == null) {
            // Only the first caller's context is used; taking its application context keeps the
            // singleton from holding a shorter-lived context.
            AccountSessionCache.instance = new AccountSessionCache(context.getApplicationContext());
        }
        return AccountSessionCache.instance;
    }

    // Returns null when the account is not known to the account manager.
    public AccountSession getSession(final Account account) {
        synchronized (this.lock) {
            AccountSession session = null;
            if (!this.accountManager.containsAccount(account)) {
                AuthLogger.primeTag(AccountSessionCache.TAG);
            } else {
                session = this.getCachedSession(account);
            }
            return session;
        }
    }

    // Reuses the cached entry while the account's UUID is unchanged, otherwise builds a new one.
    public AccountSession getCachedSession(final Account account) {
        synchronized (this.lock) {
            AccountSessionEntry accountSessionEntry = this.sessionCache.get(account);
            // An entry whose account UUID has changed or gone is replaced, so a session built
            // before that change is not handed out again.
            if (accountSessionEntry == null || !accountSessionEntry.isValid()) {
                accountSessionEntry = new AccountSessionEntry(this.dataStore, this.accountManager, account);
                this.sessionCache.put(account, accountSessionEntry);
            }
            return accountSessionEntry.getSession();
        }
    }
}
