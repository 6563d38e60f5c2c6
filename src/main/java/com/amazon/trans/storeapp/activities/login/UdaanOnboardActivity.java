/*
 * Shows the UDAAN onboarding page inside the drawer activity's home container, with no options
 * menu. Its logout handler refuses to run offline, showing a dialog instead, and otherwise clears
 * the stored logged-in user types before starting the store-app logout.
 */
package com.amazon.trans.storeapp.activities.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.LogoutUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashSet;

/**
 * UDAAN onboarding screen
 */
public class UdaanOnboardActivity extends DrawerActionActivity {

    /**
     * Logs out of the store app, or shows the offline dialog without data connectivity
     */
    public void logout(View view) {
        // Without connectivity nothing is cleared or logged out; only the offline dialog appears.
        if (!NetworkUtils.hasDataConnectivity(this)) {
            DialogUtils.showOfflineDialog(this, R.string.offline_logout_activity_message);
        } else {
            // Stored user types are reset to an empty set before logout begins.
            AppConfig.setLoggedInUserTypes(new HashSet<AppLoggedInUserType>());
            LogoutUtil.initiateStoreAppLogout(this, ResUtils.getString(R.string.logout_progress_bar));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then attached to home_container, which the drawer base
        // layout must provide.
        final View indicator = LayoutInflater.from(this).inflate(R.layout.page_onboarding_udaan, null);
        final ViewGroup container = (FrameLayout) findViewById(R.id.home_container);
        container.addView(indicator);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false suppresses the options menu.
        return false;
    }
}
