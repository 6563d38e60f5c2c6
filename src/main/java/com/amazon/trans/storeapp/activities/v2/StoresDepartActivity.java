/*
 * Hosts the stores depart scan screen. onCreate places the checkin layout in the drawer's home
 * container and attaches a StoresDepartFragment under a fixed tag unless one was restored, and the
 * back and help hooks defer to that fragment. A finished flow goes to StoresDepartComplete. The
 * screen reuses the pickup header and the carrier pickup help strings rather than strings of its
 * own.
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
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.StoresDepartComplete;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.v2.ContainerFragment;
import com.amazon.trans.storeapp.fragments.v2.StoresDepartFragment;
import com.amazon.trans.storeapp.interfaces.NextActivityProvider;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.ResUtils;

public class StoresDepartActivity extends DrawerActionActivity implements NextActivityProvider {
    private static final String containerFragmentTag = "CONTAINER_FRAGMENT";
    private FragmentManager fragmentManager;
    private ContainerFragment containerFragment;

    @Override
    public Class getNextActivityToStart() {
        return StoresDepartComplete.class;
    }

    @Override
    public void onBackPressed() {
        // While the fragment asks for a scan-mode refresh, the back press is consumed and the
        // activity stays open.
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
        // Reusing the fragment found by tag keeps a recreated activity from stacking a second
        // fragment in drop_activity_layout.
        containerFragment = (ContainerFragment) fragmentManager.findFragmentByTag(containerFragmentTag);
        if (containerFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            containerFragment = new StoresDepartFragment();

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
        // After super.onHelp has run, the help line is chosen from scan progress: all packages
        // scanned, some scanned, or none.
        TextView contextualHelpTextView = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);
        if(containerFragment.areAllPackagesScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_carrier_pickup_activity_scan_complete));
        }else if(containerFragment.isAnyPackageScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_carrier_pickup_activity_package_scan));
        }else{
            // setText with a resource id lets the TextView resolve the string itself.
            contextualHelpTextView.setText(R.string.contextual_help_carrier_pickup_activity);
        }
    }
}
