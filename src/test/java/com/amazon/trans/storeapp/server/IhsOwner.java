package com.amazon.trans.storeapp.server;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.service.facade.model.Package;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/** The owner of the IHS store Gupta Kirana, signed in as the earnings, performance and My account tests need. */
final class IhsOwner {

    static final String LOGIN = "gupta@kirana.in";
    static final ZoneId STORE_ZONE = ZoneId.of("Asia/Kolkata");

    private IhsOwner() {
    }

    /**
     * Signs in on the sign-in screen, stores the store's program, the owner's role and the store's delivery
     * capability as a sign-in that knows them does, and returns the screen the driver app opens by that name.
     */
    static Intent signedIn(String screen) throws Exception {
        StartApp.signInAs(LOGIN, "IHS");
        StartApp.withAccess("StoreOwner", "DELIVERY");
        return StartApp.fromDriverApp(screen);
    }

    /** Dates the store's packages' last change to noon of the given day (store time), as if they changed then. */
    static void changedOn(ServerState.Store store, LocalDate day, String... packageIds) {
        for (Package each : store.packages) {
            for (String id : packageIds) {
                if (each.getPackageId().equals(id)) {
                    each.setLastUpdated(Date.from(day.atTime(12, 0).atZone(STORE_ZONE).toInstant()));
                }
            }
        }
    }

    static LocalDate today() {
        return LocalDate.now(STORE_ZONE);
    }

    /**
     * Does what the web engine does with the page the WebView was asked to load (Robolectric's loads none): loads it
     * with the cookies its client gave it, sends its form as a user pressing its button does, follows the answer to
     * the page the flow ends on and tells the client each page as it starts and finishes.
     */
    static void completePage(WebView view) throws Exception {
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        String url = Shadows.shadowOf(view).getLastLoadedUrl();
        client.onPageStarted(view, url, null);
        String page = fetch(url, "GET", null);
        client.onPageFinished(view, url);
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        if (form.find()) {
            Uri base = Uri.parse(url);
            String action = base.getScheme() + "://" + base.getAuthority() + form.group(1);
            String[] next = new String[1];
            fetch(action, "POST", next);
            String end = base.getScheme() + "://" + base.getAuthority() + next[0];
            client.onPageStarted(view, end, null);
            fetch(end, "GET", null);
            client.onPageFinished(view, end);
        }
    }

    private static String fetch(String url, String method, String[] location) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        if (location != null) {
            location[0] = connection.getHeaderField("Location");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
