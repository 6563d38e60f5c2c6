/*
 * Screen offering two onboarding paths, with both action bars hidden and no options menu. Each
 * path handler records an analytics event, starts the target activity and finishes this one so it
 * is not left on the back stack. Logging out, whether from its handler or a back press, chooses
 * integrated-app logout when the app login status is INTEGRATEDAPP_LOGGED_IN and otherwise the
 * store-app logout with a progress message.
 */
package com.amazon.trans.storeapp.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingDashboard;
import com.amazon.trans.storeapp.constants.AppLoginStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 *  Pre Onboard screen where two options will be presented: IHS onboarding and UDAAN.
 *
 *  The action bar is hidden.
 */
public class PreOnboardActivity extends AbstractActionBarActivity {

    private static final String TAG = PreOnboardActivity.class.getSimpleName();

    /**
     *  Navigate user back to login page as logout functionality is defaulted to that
     */
    private void logoutAndNavigateToLoginPage() {
        try {
            // Only INTEGRATEDAPP_LOGGED_IN uses integrated-app logout; every other status logs out
            // of the store app.
            if ( AppLoginStatus.INTEGRATEDAPP_LOGGED_IN.equals(StoreApp.getContext().appLoginStatus())){
                LogoutUtil.logoutIntegratedApp(this);
            } else {
                LogoutUtil.initiateStoreAppLogout(this, ResUtils.getString(R.string.logout_progress_bar));
            }
        } catch (RabbitNotInstalledException rabbitNotInstalledException) {
            LogoutUtil.initiateStoreAppLogout(this, ResUtils.getString(R.string.logout_progress_bar));
        }
    }

    /**
     * Logs out and redirects to the login page.
     */
    public void logout(View view) {
        LogUtils.i(TAG, "Will logout and redirect to login page");
        logoutAndNavigateToLoginPage();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then logout, then finish, so leaving this screen by
        // back also ends the session.
        super.onBackPressed();
        logoutAndNavigateToLoginPage();
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_pre_onboarding);
        //Check whether the action bar is not null before hiding it
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false stops any options menu from being shown.
        return false;
    }

    /**
     * Will redirect to IHS Onboarding screen
     */
    public void onboardToIHS(View view) {
        LogUtils.i(TAG, "Will redirect to ihs signup screen");
        final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("onboard_to_ihs_selected");
        MobileAnalyticsHelper.recordEvent(event);
        // Finishing right after starting the dashboard keeps this screen off the back stack.
        final Intent onboardingIntent = new Intent(PreOnboardActivity.this, OnboardingDashboard.class);
        startActivity(onboardingIntent);
        finish();
    }

    /**
     * Will redirect to UdaanOnboardActivity
     */
    public void onboardToAmazonEasy(View view) {
        LogUtils.i(TAG, "Will redirect to udaan signup screen");
        final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("onboard_to_udaan_selected");
        MobileAnalyticsHelper.recordEvent(event);
        final Intent onboardingIntent = new Intent(PreOnboardActivity.this, UdaanOnboardActivity.class);
        startActivity(onboardingIntent);
        finish();
    }
}
