// Stand-in for the sign-in library's (MAP) LocalCookieManager: keeps MAP cookies in this process, under
// the keys they were stored with.
package com.amazon.identity.auth.device;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.token.MAPCookie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCookieManager extends BaseCookieManager {

    private static final Map<String, List<MAPCookie>> COOKIES = new ConcurrentHashMap<String, List<MAPCookie>>();

    public LocalCookieManager(final Context context) {
    }

    private static String key(final String... parts) {
        return Arrays.asList(parts).toString();
    }

    private static List<MAPCookie> read(final String key) {
        final List<MAPCookie> cookies = COOKIES.get(key);
        return cookies == null ? new ArrayList<MAPCookie>() : new ArrayList<MAPCookie>(cookies);
    }

    @Override
    protected List<MAPCookie> fetchCookies(final String dir, final String key, final String value, final String filter) {
        return read(key(dir, key, value, filter));
    }

    @Override
    public Map<String, String> buildCookieHeaders(final String domain, final List<MAPCookie> cookies, final String host) {
        final List<String> pairs = new ArrayList<String>();
        for (final MAPCookie cookie : cookies) {
            pairs.add(cookie.getName() + "=" + cookie.getValue());
        }
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", TextUtils.join("; ", pairs));
        return headers;
    }

    @Override
    protected void storeCookies(final String dir, final String key, final String value, final String filter,
            final List<MAPCookie> cookies) {
        COOKIES.put(key(dir, key, value, filter), new ArrayList<MAPCookie>(cookies));
    }

    @Override
    protected void storeCookiesForDomain(final String dir, final String key, final String value,
            final List<MAPCookie> cookies) {
        COOKIES.put(key(dir, key, value), new ArrayList<MAPCookie>(cookies));
    }

    @Override
    protected List<MAPCookie> loadCookies(final String dir, final String key, final String value) {
        return read(key(dir, key, value));
    }

    @Override
    public boolean isSupported(final Context context, final String domain) {
        return !TextUtils.isEmpty(domain);
    }
}
