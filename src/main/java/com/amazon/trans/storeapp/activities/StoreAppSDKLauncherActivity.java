/*
 * Acts as a routing entry point: it reads the "ActivityName" string extra, maps it to one of the
 * ActivityName constants and starts the matching screen in a fresh task. It never stays on screen,
 * because the finally block finishes it whether routing succeeded, failed or started nothing. A
 * missing or unknown name is logged and otherwise ignored.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.MyAccount.MyAccountDashboardActivity;
import com.amazon.trans.storeapp.activities.MyPerformance.PerformanceDetailsContainerActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsHomeActivity;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.WeblabUtils;

/**
 * This activity is responsible for launching a particular activity
 * within the storeapp
 *
 *
 */
public class StoreAppSDKLauncherActivity extends Activity{
    private static final String TAG = StoreAppSDKLauncherActivity.class.getSimpleName();
    /**
     * Key of the intent extra; its value must match an ActivityName constant exactly, including
     * case.
     */
    private static final String aNameIntentData = "ActivityName";

    // Activities that can be launched through this entry point
    enum ActivityName {
        StoreFront,
        Earnings,
        EODSummary,
        MyAccount,
        Login,
        MyPerformance
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String aNameString = getIntent().getStringExtra(aNameIntentData);
        try {
            // A missing extra is turned into the same exception that valueOf throws, so both cases
            // take the single catch below.
            if (aNameString == null) {
                throw new IllegalArgumentException("Missing ActivityName extra");
            }
            Intent intent = null;
            // valueOf is case sensitive: "Earnings" routes to the earnings screens, while
            // "earnings" throws and is only logged.
            ActivityName actName = ActivityName.valueOf(aNameString);
            switch (actName) {
                case StoreFront:
                    intent = new Intent(this, StoreFrontActivity.class);
                    break;
                case Earnings:
                    // The earnings target depends on the weblab check, and choosing the historical
                    // payments screen is also recorded as an analytics event.
                    if (WeblabUtils.isHistoricalPaymentsFeatureEnabled()) {
                        MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("show_historical_payments"));
                        intent = new Intent(this, EarningsHomeActivity.class);
                    } else {
                        intent = new Intent(this, EarningsActivity.class);
                    }
                    break;
                case EODSummary:
                    intent = new Intent(this, EODCountActivity.class);
                    break;
                case MyAccount:
                    intent = new Intent(this, MyAccountDashboardActivity.class);
                    break;
                case Login:
                    // In the else branch intent stays null, so nothing is started from here and
                    // only the logout runs.
                    if (StoreApp.getContext().isLoggedIn())
                        intent = new Intent(this, LoginActivity.class);
                    else
                        LogoutUtil.initiateStoreAppLogout(this, ResUtils.getString(R.string.logout_progress_bar));
                    break;
                // Route to the performance Container Activity
                case MyPerformance: {
                    intent = new Intent(this, PerformanceDetailsContainerActivity.class);
                    break;
                }
                default:
                    finish();
                    break;
            }

            // The combined flags start the target as the root of a new task, with existing task
            // activities cleared and no transition animation.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }

        } catch (IllegalArgumentException e) {
            //If user try to access entry using invalid ActivityName, even that should not cause app crash.
            LogUtils.w(TAG, "IllegalArgumentException occurred inside StoreAppSDKLauncherActivity", e);
        } finally {
            // Runs on every path, including after the switch's default branch has already called
            // finish.
            finish();
        }
    }
}
