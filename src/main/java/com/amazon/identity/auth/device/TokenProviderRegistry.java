package com.amazon.identity.auth.device;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.accounts.AmazonAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a registry of token providers keyed by account.
 * Access is serialized through synchronization of the methods.
 */
public final class TokenProviderRegistry {
    /**
     * Keys are the account name alone, or "appId/accountName" when appId is non-empty; see
     * buildKey.
     */
    private static Map<String, TokenProvider> providersByKey = new HashMap<String, TokenProvider>();

    /**
     * Returned for non-Amazon accounts with no provider and never cached. isExpired is true, so it
     * is never taken as usable.
     */
    private static final TokenProvider emptyProvider = new TokenProvider() {
        @Override
        public final String getToken() {
            return null;
        }

        @Override
        public final boolean isExpired() {
            return true;
        }

        @Override
        public final String getTokenKey() {
            return null;
        }
    };

    /**
     * Cached provider for the default account
     */
    private static TokenProvider defaultProvider = null;

    /**
     * Only the keyed cache is emptied; the cached default provider stays.
     */
    public synchronized static void clearAll() {
        providersByKey.clear();
    }

    /**
     * Removes all cached providers whose key contains the given text.
     *
     * Note that providers are keyed to an encoding
     * of appId/account.
     *
     * @param token text to look for in the keys
     */
    public synchronized static void removeMatching(final String token) {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException. Token "acct" removes
        // both "acct" and "app1/acct".
        final List<String> keys = new ArrayList<String>();
        for (final String key : providersByKey.keySet()) {
            if (key.contains(token)) {
                keys.add(key);
            }
        }

        for (final String key : keys) {
            providersByKey.remove(key);
        }
    }

    /**
     * Gets the {@link TokenProvider}
     * object for a account name.
     */
    public synchronized static TokenProvider getProvider(final Context context,
                final String accountName) {
        // With appId null, the key is the account name alone.
        return resolveProvider(context, accountName, null);
    }

    /**
     * Gets the {@link TokenProvider} for a particular
     * account and appID.
     *
     * @param context
     *            Context to use.
     * @param accountName
     *            Account to get provider for.
     * @param appId
     *            AppID to use.
     * @return A object which provides the best token based on the input.
     */
    public synchronized static TokenProvider getProviderFor(final Context context,
            final String accountName, final String appId) {
        final Context appContext = context.getApplicationContext();

        final TokenProvider provider;
        // Null or empty account names share the one default provider, whatever the appId.
        if (TextUtils.isEmpty(accountName)) {
            // No account name, return cached/generated default
            provider = defaultProvider;
        } else {
            provider = providersByKey.get(buildKey(accountName, appId));
        }

        // Need to resolve/cache
        if (!isUsable(provider)) {
            // A missing or expired provider is looked up again. A factory default is used when the
            // lookup finds none.
            TokenProvider lProvider = TokenProviderLookup.findProvider(appContext, accountName,
                    appId);
            if (lProvider == null) {
                /*
                 * No provider was found for the account; use the default
                 * provider.
                 */
                final TokenProviderFactory tokenProviderFactory = new TokenProviderFactory(appContext);

                lProvider = tokenProviderFactory.createDefaultProvider();
            }

            // The result, even a factory default, is cached under the same key used for the
            // lookup, so later calls reuse it until it expires.
            if (!TextUtils.isEmpty(accountName)) {
                providersByKey.put(buildKey(accountName, appId), lProvider);
            } else {
                defaultProvider = lProvider;
            }

            return lProvider;
        }
        return provider;
    }

    /**
     * This is returns a TokenProvider for a given
     * account and app id,
     * first checking if this is an Amazon account to begin with
     */
    public synchronized static TokenProvider getProviderForAccount(final Context context,
            final String accountName, final String appId) {
        return resolveProvider(context, accountName, appId);
    }

    /**
     * Resolves the provider from the cached registry, creating it
     * if necessary
     */
    private static TokenProvider resolveProvider(final Context context,
                final String accountName,
                final String appId) {
        // Not synchronized itself; it is only called from synchronized methods that already hold
        // the class lock.
        final TokenProvider provider;
        final AmazonAccountManager accountManager = new AmazonAccountManager(context);

        // Null or Amazon accounts go through getProviderFor. Other accounts use only the
        // account-specific lookup and never get a factory default.
        if ((accountName == null) || accountManager.isAmazonAccount(accountName)) {
            provider = getProviderFor(context, accountName, appId);
        } else {
            final String key = buildKey(accountName, appId);
            provider = providersByKey.get(key);

            final Context appContext = context.getApplicationContext();

            // Not in cache, try generating
            if (!isUsable(provider)) {
                final TokenProvider lProvider = TokenProviderLookup.findAccountProvider(appContext,
                        accountName, appId);
                // Not caching the empty provider means every later call retries the lookup.
                if (lProvider == null) {
                    /*
                     * No provider could be resolved for this account;
                     * fall back to the empty provider without caching it.
                     */
                    return emptyProvider;
                }
                providersByKey.put(key, lProvider);
                return lProvider;
            }
        }

        return provider;
    }

    /**
     * <tt>null</tt>-safe verification to ensure that the
     * supplied provider is not expired.
     * @param provider The provider to introspect
     * @return true if the provider exists and is not expired
     */
    private static boolean isUsable(final TokenProvider provider) {
        // The null check must come first, since isExpired is called on the provider.
        if (provider == null
                || provider.isExpired()) {
            return false;
        }

        return true;
    }

    private static String buildKey(final String accountName, final String appId) {
        // appId "app1" with account "a@b" gives "app1/a@b". A null or empty appId gives "a@b".
        return (!TextUtils.isEmpty(appId)) ?
                String.format("%s/%s", appId, accountName) :
                    accountName;
    }

    /**
     * Get default token provider.
     */
    public static TokenProvider getDefaultProvider(final Context context) {
        // Without an account name, getProviderFor returns the default token provider.
        return getProviderFor(context, null, null);
    }
}
