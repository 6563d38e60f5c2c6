/*
 * Hosts the customer pickup screen: the constructor picks which PickupFragment to use, and
 * onCreate places it in home_container. Scans reported through onPackageScan are forwarded to that
 * fragment. The help text chosen in onHelp depends on the fragment's search mode and scan
 * progress.
 */
package com.amazon.trans.storeapp.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.constants.ScanSearchMode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.PickupFragment;
import com.amazon.trans.storeapp.fragments.PopulatedCustomerPickupFragment;
import com.amazon.trans.storeapp.listeners.PackageScanListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Activity to provide customer pickup functionality.
 *
 * User can search and scan packages in this view.
 *
 */
public class PickupActivity extends DrawerActionActivity implements PackageScanListener {
    private static final String TAG = PickupActivity.class.getSimpleName();
    private PickupFragment pickupFragment;
    private FragmentManager fragmentManager;

    /**
     * With a non-empty config map, the fragment class is looked up under "PICKUP_FRAGMENT" and
     * created by reflection through its no-argument constructor; with a null or empty map, the
     * default populated fragment is used.
     */
    public PickupActivity() {
        if (this.getApplicationContext().getConfigMap() != null &&
                !this.getApplicationContext().getConfigMap().isEmpty()) {
            try {
                this.pickupFragment = ((Class<? extends PickupFragment>)this
                        .getApplicationContext().getConfigMap().getClassForKey("PICKUP_FRAGMENT")).newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                LogUtils.e(TAG, "Unable to create pickup fragement");
            }
        } else {
            this.pickupFragment = new PopulatedCustomerPickupFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // replace rather than add, so any fragment already in home_container is swapped out, and
        // it is tagged "HOME_FRAGMENT_TAG" so it can be found by that tag.
        fragmentManager.beginTransaction()
            .replace(R.id.home_container, pickupFragment, "HOME_FRAGMENT_TAG").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean val = super.onCreateOptionsMenu(menu);
        // set the action bar:
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.pickup_header));
        }

        return val;
    }

    public void onSearch(View v) {
    }


    @Override
    public void onHelp(View v) {
        super.onHelp(v);
        Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);

        // The text is set on a view inside the inherited dialog, after super.onHelp has run.
        final TextView issueList = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);
        // The checks run in order, so search mode wins over scan state, and all-scanned is tested
        // before any-scanned; for example, three of three scanned gives the scan complete text.
        if (PickupFragment.getMode() != null
                        && PickupFragment.getMode().equals(ScanSearchMode.SEARCH)) {
            issueList.setText(R.string.contextual_help_pickup_activity_package_search);
        } else if (pickupFragment.areAllPackagesScanned()) {
            issueList.setText(R.string.contextual_help_pickup_activity_scan_complete);
        } else if (pickupFragment.isAnyPackageScanned()) {
            issueList.setText(R.string.contextual_help_pickup_activity_package_scan);
        } else {
            issueList.setText(R.string.contextual_help_pickup_activity);
        }
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPackageScan() {
        // Each scan makes the fragment's flow-complete control visible.
        pickupFragment.setFlowCompleteVisible();
    }
}
