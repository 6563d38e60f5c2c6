package com.amazon.trans.storeapp.udaan;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.service.NotificationMessagingService;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * Test set-up: a store signed in the way LoginActivity leaves it after MAP sign-in and EASY_AUTHORIZE
 * (MAP account, pref DIRECTED_ID, user types {UDAAN}, store id and name = the associate tag, no role),
 * and push messages delivered to NotificationMessagingService the way the push service's host does.
 */
public final class UdaanStore {

    private UdaanStore() {
    }

    public static void signIn(String login, String associateTag) {
        StoreApp app = StoreApp.getContext();
        StartApp.deviceInIndia();
        Bundle credentials = new Bundle();
        credentials.putString("authAccount", login);
        credentials.putString("password", "secret");
        MAPAccountManager accounts = app.getAuthManager().getMapAccountManager();
        accounts.registerAccount(null, credentials, new Bundle(), null);
        PrefUtils.writeStringPref(PrefKey.DIRECTED_ID, accounts.getAccount());
        AppConfig.setLoggedInUserTypes(Collections.singleton(AppLoggedInUserType.UDAAN));
        AppConfig.setStoreId(associateTag);
        AppConfig.setStoreName(associateTag);
        AppConfig.setAccessRole(null);
        AppConfig.setMyAccountObsolete(true);
    }

    /** A data message as the push service hands it over; payload is the JSON the service reads. */
    public static void push(String id, String title, String body, String payload) {
        push(id, title, body, payload, null);
    }

    /** The same, with the message's auth_req ("true": for a signed-in user only). */
    public static void push(String id, String title, String body, String payload, String authRequired) {
        Bundle message = new Bundle();
        if (authRequired != null) {
            message.putString("auth_req", authRequired);
        }
        message.putString("from", "/topics/StoreApp-udaan-global");
        message.putString("google.message_id", "0:" + id);
        message.putString("id", id);
        message.putString("title", title);
        message.putString("body", body);
        message.putString("payload", payload);
        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
        ShadowLooper.idleMainLooper();
    }
}
