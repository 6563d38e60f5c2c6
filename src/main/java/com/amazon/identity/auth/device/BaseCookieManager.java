/*
 * Abstract cookie store whose public methods each forward to one of four protected hooks that a
 * concrete manager implements, next to header building and a support check. saveCookies and
 * getCookiesByAccount pass null as the hook's first argument, while putCookiesForDomain and
 * getStoredCookies forward a caller-supplied one.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

import com.amazon.identity.auth.device.token.MAPCookie;

import java.util.List;
import java.util.Map;

public abstract class BaseCookieManager {

    protected abstract List<MAPCookie> fetchCookies(String dir, String key, String value, String filter);

    public abstract Map<String, String> buildCookieHeaders(String domain, List<MAPCookie> cookies, String host);

    protected abstract void storeCookies(String dir, String key, String value, String filter, List<MAPCookie> cookies);

    protected abstract void storeCookiesForDomain(String dir, String key, String value, List<MAPCookie> cookies);

    /**
     * x and y fill the hook's key and value slots, with dir left null.
     */
    public void saveCookies(String x, String y, List<MAPCookie> cookies) {
        storeCookiesForDomain(null, x, y, cookies);
    }

    /**
     * Arguments keep their order, so domain lands in the hook's dir slot and token in its key
     * slot.
     */
    public List<MAPCookie> getCookies(String domain, String token, String accountKey, String accountValue) {
        return fetchCookies(domain, token, accountKey, accountValue);
    }

    /**
     * Order is kept, so accountKey fills the hook's dir slot and token its filter slot.
     */
    public void putCookies(String accountKey, String accountValue, String domain, String token, List<MAPCookie> cookies) {
        storeCookies(accountKey, accountValue, domain, token, cookies);
    }

    public void putCookiesForDomain(String dir, String key, String value, List<MAPCookie> cookies) {
        storeCookiesForDomain(dir, key, value, cookies);
    }

    protected abstract List<MAPCookie> loadCookies(String dir, String key, String value);

    public List<MAPCookie> getStoredCookies(String accountName, String cookieName, String cookieDomain) {
        return loadCookies(accountName, cookieName, cookieDomain);
    }

    public abstract boolean isSupported(Context context, String domain);

    public List<MAPCookie> getCookiesByAccount(String token, String accountValue) {
        return loadCookies(null, token, accountValue);
    }
}
