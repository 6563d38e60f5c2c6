package com.amazon.trans.storeapp.storefront;

import android.app.Activity;

import com.amazon.trans.storeapp.StartApp;

/**
 * Test set-up: an IHS store's associate signs in on the login screen and the store's programs are stored as
 * a sign-in that knows them does; the storefront is then opened as the driver app opens it.
 */
public final class IhsStore {

    private IhsStore() {
    }

    /** Signs in and opens the storefront as the driver app does. */
    public static Activity home(String login) throws Exception {
        StartApp.signInAs(login, "IHS");
        return StartApp.open(StartApp.fromDriverApp("StoreFront"));
    }
}
