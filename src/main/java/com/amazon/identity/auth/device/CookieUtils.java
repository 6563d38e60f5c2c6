/*
 * Writes cookies for a URL into the WebView cookie store and asks CookieSyncManager to persist
 * them. setCookies calls ensureCookieSync first, because CookieSyncManager.getInstance fails until
 * createInstance has run.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility functions for cookie handling
 */
public final class CookieUtils {

	private static final AtomicBoolean cookieSyncStarted = new AtomicBoolean(false);

	public static void setCookies(Context context, String url, String[] cookies) {
		ensureCookieSync(context);

		final CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		for (final String cookie : cookies) {
			manager.setCookie(url, cookie);
		}

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Ensures that the cookie sync manager is synced / exists
	 */
	public static void ensureCookieSync(final Context context) {
		synchronized (CookieUtils.class) {
			// The class lock and compareAndSet together make createInstance run only once per
			// process; every later call just syncs.
			if (cookieSyncStarted.compareAndSet(false, true)) {
				CookieSyncManager.createInstance(context.getApplicationContext());
			}
		}
		CookieSyncManager.getInstance().sync();
	}
}
