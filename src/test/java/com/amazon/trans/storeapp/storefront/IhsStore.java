package com.amazon.trans.storeapp.storefront;

import android.app.Activity;
import android.content.Intent;

import com.amazon.trans.storeapp.StartApp;

/**
 * Test set-up: an IHS store's associate signs in on the login screen, the store's programs are stored as a
 * sign-in that knows them does, and LoginTemporalActivity runs; returns that screen, whose next started
 * screen is the configured home (CHOOSE_LOGIN_NEXT).
 */
public final class IhsStore {

    private IhsStore() {
    }

    public static Activity signIn(String login) throws Exception {
        StartApp.deviceInIndia();
        Activity loginScreen = StartApp.launch();
        StartApp.signIn(loginScreen, login, "x");
        Intent temporal = StartApp.withPrograms(loginScreen, "IHS");
        return StartApp.open(temporal);
    }

    /** Signs in and opens the screen LoginTemporalActivity starts (the storefront). */
    public static Activity home(String login) throws Exception {
        return StartApp.open(StartApp.nextStarted(signIn(login)));
    }
}
