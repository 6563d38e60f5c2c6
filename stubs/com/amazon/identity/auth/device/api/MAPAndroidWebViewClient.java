// Stand-in for the sign-in library's (MAP) MAPAndroidWebViewClient: a WebViewClient that signs the pages
// it loads in, by giving the WebView the primary account's cookies for each page's host.
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.identity.auth.device.CookieUtils;

public class MAPAndroidWebViewClient extends WebViewClient {

    private final Activity activity;

    public MAPAndroidWebViewClient(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        final String[] cookies = MAPAccountManager.cookiesOf(activity,
                new MAPAccountManager(activity).getAccount(), Uri.parse(url).getHost());
        if (cookies != null) {
            CookieUtils.setCookies(activity, url, cookies);
        }
        super.onPageStarted(view, url, favicon);
    }
}
