/*
 * Login helpers that decide which activities need a signed-in user, send the user back to the
 * login screen when an inactivity preference is set, and build the forgot-password address from a
 * configured domain.
 */
package com.amazon.trans.storeapp.util;

import android.app.Activity;
import android.content.Intent;

import com.amazon.identity.auth.device.AuthPortalUIActivity;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.onboarding.DrawerActionOnboardingActivity;
import com.amazon.trans.storeapp.activities.problem.LostPackageProblemActivity;
import com.amazon.trans.storeapp.policy.PolicySetupActivity;

public class LoginUtil {

    protected static final String TAG = LoginUtil.class.getSimpleName();

    public static void checkInactivityAndOpenLoginActivity(Activity currentActivity) {
        // The preference is stored as a string, and a missing value defaults to the FALSE string.
        // Only an explicit TRUE value triggers the redirect, and exempt activities never redirect.
        if (requiresLoggedIn(currentActivity) && PrefUtils
                .getStringPref(PrefUtils.PrefKey.RABBIT_INACTIVITY_TIME_PASSED, PrefUtils.PrefValue.FALSE.getValue())
                .equals(PrefUtils.PrefValue.TRUE.getValue())) {

            openLoginActivity(currentActivity);
        }
    }

    public static String getForgetPasswordLink() {
        String tldDomain = StoreApp.getContext().getConfigMap().getString("FORGOT_PASSWORD_DOMAIN");
        // The configured domain is inserted in four places, including the return address and the
        // association handle, so all of them stay consistent with one config value.
        String url = "https://www.storefront-"
                + tldDomain
                + ".example/ap/forgotpassword?openid.pape.max_auth_age=0&openid.return_to=https%3A%2F%2Fwww.storefront-" +
                tldDomain
                + ".example%2F%3Fref_%3Dnav_signin&openid.identity=http%3A%2F%2Fspecs.openid" +
                ".net%2Fauth%2F2.0%2Fidentifier_select&openid.assoc_handle="
                + tldDomain
                + "flex&openid.mode=checkid_setup&openid."
                + "ns.pape=http%3A%2F%2Fspecs.openid.net%2Fextensions%2Fpape%2F1.0&openid.claimed_id=http"
                + "%3A%2F%2Fspecs.openid.net%2Fauth%2F2.0%2Fidentifier_select&pageId=" + tldDomain
                + "flex&openid.ns=http%3A%2F%2Fspecs.openid.net%2Fauth%2F2.0";

        return url;
    }

    public static void openLoginActivity(Activity activityToLaunchFrom) {
        // Starts LoginActivity on top of the current activity without finishing it or setting
        // intent flags.
        Intent openLoginActivity = new Intent(activityToLaunchFrom, LoginActivity.class);
        activityToLaunchFrom.startActivity(openLoginActivity);
    }

    public static boolean requiresLoggedIn(Activity activity) {
        // Activities of these five types, or of their subclasses, are exempt. Every other activity
        // counts as needing a logged-in user.
        if (!(activity instanceof LoginActivity)
                && !(activity instanceof AuthPortalUIActivity)
                && !(activity instanceof DrawerActionOnboardingActivity)
                && !(activity instanceof LostPackageProblemActivity)
                && !(activity instanceof PolicySetupActivity)) {
            return true;
        }
        return false;
    }
}
