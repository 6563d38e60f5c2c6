/*
 * Hosts the carrier pickup scan screen. onCreate places the checkin layout inside the drawer's
 * home container and attaches a CarrierCheckOutFragment under a fixed tag, and the back, help and
 * header hooks then defer to that one fragment. The containerFragment field is set only in
 * onCreate and is dereferenced by onBackPressed and onHelp, so those hooks rely on onCreate having
 * run first. The next screen comes from the app config map rather than a fixed class.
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
import com.amazon.trans.storeapp.fragments.v2.CarrierCheckOutFragment;
import com.amazon.trans.storeapp.fragments.v2.ContainerFragment;
import com.amazon.trans.storeapp.interfaces.NextActivityProvider;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.ResUtils;

public class CarrierCheckoutActivity extends DrawerActionActivity implements NextActivityProvider {
    private static final String containerFragmentTag = "CONTAINER_FRAGMENT";
    private FragmentManager fragmentManager;
    private ContainerFragment containerFragment;

    @Override
    public Class getNextActivityToStart() {
        // The class is looked up under the PICKUP_SCAN_NEXT config key, so changing that map entry
        // changes where this flow continues.
        return StoreApp.getContext().getConfigMap().getClassForKey("PICKUP_SCAN_NEXT");
    }

    @Override
    public void onBackPressed() {
        // Back navigation is swallowed while the fragment reports that it needs to refresh its
        // scan mode; only when it returns false does the activity close as usual.
        if(!containerFragment.shouldRefreshScanMode()){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_checkin, null));

        fragmentManager = getFragmentManager();
        // Looking the fragment up by tag first keeps a recreated activity from adding a second
        // copy on top of the one the fragment manager restored.
        containerFragment = (ContainerFragment) fragmentManager.findFragmentByTag(containerFragmentTag);
        if (containerFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            containerFragment = new CarrierCheckOutFragment();

            transaction.add(R.id.drop_activity_layout, containerFragment, containerFragmentTag);
            transaction.commit();
        }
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
        // The dialog field is read only after super.onHelp has run, and the help text is chosen by
        // scan progress: all packages scanned, some scanned, or none.
        TextView contextualHelpTextView = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);
        if(containerFragment.areAllPackagesScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_carrier_pickup_activity_scan_complete));
        }else if(containerFragment.isAnyPackageScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_carrier_pickup_activity_package_scan));
        }else{
            // TextView.setText with a resource id resolves the string from the view's own
            // resources.
            contextualHelpTextView.setText(R.string.contextual_help_carrier_pickup_activity);
        }
    }
}
