/*
 * Hosts the customer pickup scan screen with a checkout fragment chosen at construction time:
 * either the class configured under CUSTOMER_CHECKOUT_V2_FRAGMENT or
 * CustomerCheckOutFragmentWithUpdate. onCreate then either adopts a fragment the fragment manager
 * restored under the fixed tag or commits the constructor-built one into the customer checkin
 * layout. The back, help and header hooks all work through containerFragment, and the next screen
 * is read from the config map under PICKUP_SCAN_NEXT.
 */
package com.amazon.trans.storeapp.activities.v2;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.v2.ContainerFragment;
import com.amazon.trans.storeapp.fragments.v2.CustomerCheckOutFragmentWithUpdate;
import com.amazon.trans.storeapp.interfaces.NextActivityProvider;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

public class CustomerCheckoutActivity extends DrawerActionActivity implements NextActivityProvider {
    private static final String containerFragmentTag = "CONTAINER_FRAGMENT";
    private FragmentManager fragmentManager;
    private ContainerFragment containerFragment;

    /**
     * Create checkout fragment from config enabling cross functional changes from configuration.
     * If the config map is empty, create default checkout fragment.
     */
    public CustomerCheckoutActivity() {
        // A non-empty config map means the fragment class comes from configuration; an empty map
        // falls back to the built-in fragment.
        if (!getApplicationContext().getConfigMap().isEmpty()) {
            try {
                // newInstance needs an accessible no-argument constructor, and the created object
                // must be a ContainerFragment for the cast to succeed.
                containerFragment = (ContainerFragment) getApplicationContext().getConfigMap().getClassForKey("CUSTOMER_CHECKOUT_V2_FRAGMENT").newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                // On these two failures only a log entry is written and containerFragment is left
                // null.
                LogUtils.e(TAG, "Unable to create CustomerCheckout fragment");
            }
        } else {
            containerFragment = new CustomerCheckOutFragmentWithUpdate();
        }
    }

    @Override
    public Class getNextActivityToStart() {
        // Shares the PICKUP_SCAN_NEXT key with carrier checkout, so both flows continue to the
        // same configured screen.
        return StoreApp.getContext().getConfigMap().getClassForKey("PICKUP_SCAN_NEXT");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when the fragment does not need a scan-mode refresh.
        if(!containerFragment.shouldRefreshScanMode()){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_customer_checkin, null));

        fragmentManager = getFragmentManager();
        // A recreated screen keeps the fragment the fragment manager restored.
        ContainerFragment restored = (ContainerFragment) fragmentManager.findFragmentByTag(containerFragmentTag);
        if (restored != null) {
            // The restored instance replaces the one the constructor built, which is then never
            // attached.
            containerFragment = restored;
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only on a fresh start is the constructor-built fragment added, and it goes into
        // customer_checkin_activity_layout rather than the drop_activity_layout the other scan
        // screens use.
        transaction.add(R.id.customer_checkin_activity_layout, containerFragment, containerFragmentTag);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isToReturn = super.onCreateOptionsMenu(menu);

        TextView header = (TextView) findViewById(R.id.header_text);
        if (null != header) {
            header.setText(ResUtils.getString(R.string.pickup_header));
        }
        return isToReturn;
    }

    @Override
    public void onHelp(View view) {
        super.onHelp(view);
        Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);
        // Help text follows scan progress: the completion hint once all packages are scanned, the
        // in-progress hint once any is, otherwise the opening hint.
        TextView contextualHelpTextView = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);

        if(containerFragment.areAllPackagesScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_pickup_activity_scan_complete));
        }else if(containerFragment.isAnyPackageScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_pickup_activity_package_scan));
        }else{
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_pickup_activity));
        }
    }
}
