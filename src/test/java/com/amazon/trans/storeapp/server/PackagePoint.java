package com.amazon.trans.storeapp.server;

import android.app.Activity;
import android.content.Intent;

import com.amazon.trans.storeapp.StartApp;

/** Signs in to a package-point store (IHS, XPT) as the tests of door delivery, debrief and end of day start. */
final class PackagePoint {

    private PackagePoint() {
    }

    /** Signs in on the login screen and lets it go on for the store's programs; returns the screen it opens next. */
    static Intent signIn(String login, String programs) throws Exception {
        StartApp.deviceInIndia();
        Activity loginScreen = StartApp.launch();
        StartApp.signIn(loginScreen, login, "x");
        return StartApp.withPrograms(loginScreen, programs);
    }
}
