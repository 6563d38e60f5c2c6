/*
 * Hosts the drop-off scan screen. onCreate inflates the checkin layout into the drawer's home
 * container and, unless a fragment with the fixed tag already exists, attaches a DropOffFragmentV2
 * that is told through its arguments whether it receives a container. Back presses and help text
 * go through that fragment, and a finished flow continues to DropoffComplete. containerFragment is
 * assigned only in onCreate, which the back and help hooks depend on.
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
import com.amazon.trans.storeapp.activities.flowcomplete.DropoffComplete;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.v2.ContainerFragment;
import com.amazon.trans.storeapp.fragments.v2.DropOffFragmentV2;
import com.amazon.trans.storeapp.interfaces.NextActivityProvider;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.ResUtils;

public class CheckInActivity extends DrawerActionActivity implements NextActivityProvider {
    private static final String containerFragmentTag = "CONTAINER_FRAGMENT";
    private FragmentManager fragmentManager;
    private ContainerFragment containerFragment;
    /**
     * Whether this drop-off receives a container; it is read from the launching intent and handed
     * to the fragment only when a new one is created.
     */
    private boolean isContainer;

    @Override
    public Class getNextActivityToStart() {
        return DropoffComplete.class;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the fragment wants to refresh its scan mode; otherwise the
        // activity closes as usual.
        if(!containerFragment.shouldRefreshScanMode()){
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_checkin, null));
        boolean xptOnly = StoreApp.isXPTOnly();
        // When the intent carries no ReceiveContainer extra, the value of StoreApp.isXPTOnly() is
        // used instead.
        isContainer = getIntent().getBooleanExtra("ReceiveContainer", xptOnly);
        fragmentManager = getFragmentManager();
        containerFragment = (ContainerFragment) fragmentManager.findFragmentByTag(containerFragmentTag);
        // A restored fragment already holds the arguments it was created with, so the method
        // returns before building a new fragment and bundle.
        if (containerFragment != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        containerFragment = new DropOffFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReceiveContainer", isContainer);
        // Arguments are set before the transaction commits, because a fragment's arguments can
        // only be set before it is attached.
        containerFragment.setArguments(bundle);
        transaction.add(R.id.drop_activity_layout, containerFragment, containerFragmentTag);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isToReturn = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        if (null != header) {
            header.setText(ResUtils.getString(R.string.dropoff_header));
        }
        return isToReturn;
    }

    @Override
    public void onHelp(View view) {
        super.onHelp(view);
        Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);
        // The dialog field is used only after super.onHelp has run, and the message moves from the
        // opening hint, to an in-progress hint once any package is scanned, to a completion hint
        // once all are.
        TextView contextualHelpTextView = (TextView) dialog.findViewById(R.id.lost_pakage_problem_complete_done);

        if(containerFragment.areAllPackagesScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_dropoff_activity_scan_complete));
        }else if(containerFragment.isAnyPackageScanned()){
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_dropoff_activity_package_scan));
        }else{
            contextualHelpTextView.setText(ResUtils.getString(R.string.contextual_help_dropoff_activity));
        }
    }
}
