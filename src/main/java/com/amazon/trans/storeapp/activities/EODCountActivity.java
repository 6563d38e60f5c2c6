/*
 * Shows the end-of-day count tabs inside the drawer layout. onCreate inflates the page into
 * home_container and records an eod_visit analytics event. The event's action_source depends on
 * whether the launching intent's action is ForceEOD. It then sets up the FragmentTabHost and adds
 * a store tab, an XPT tab, both or neither, following StoreApp's store type. Every tab fragment
 * receives the same Bundle, which carries the intent action under IntentActionSource.
 */
package com.amazon.trans.storeapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.EODCountStoreFragment;
import com.amazon.trans.storeapp.fragments.EODCountXPTFragment;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * Activity that shows the EOD count tabs for the store and XPT.
 */
public class EODCountActivity extends DrawerActionActivity {

    private String TAG = EODCountActivity.class.getSimpleName();

    /**
     * Called on creation of the activity
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAndInitializeFlexApi(this);

        FrameLayout home_container = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        //adjust left_drawer padding
        ListView left_drawer = (ListView) findViewById(R.id.left_drawer);
        // Offsets the drawer list's top by the bar_height dimension, truncated from float to whole
        // pixels.
        int paddingTop = (int) ResUtils.getDimen(R.dimen.bar_height);
        left_drawer.setPadding(0, paddingTop, 0, 0);
        View activityView = inflater.inflate(R.layout.activity_eodcount, null);

        if (null != home_container) {
            home_container.addView(activityView);
        }

        String actionResumeOpDialog = this.getIntent().getAction();
        AnalyticsEvent visitEod = MobileAnalyticsHelper.createEvent(
                "eod_visit");

        // A null action falls through to the eod_icon branch, so only an exact ForceEOD action is
        // counted as coming from the force EOD screen.
        if ((actionResumeOpDialog != null)
                && (actionResumeOpDialog.equals("ForceEOD"))) {
            // EOD visit from Force EOD screen
            LogUtils.d(TAG, "Visiting EOD activity from Force EOD screen.");
            visitEod.addAttribute("action_source",
                    "force_eod");
        } else {
            //only for hamburger eod entry
            LogUtils.d(TAG, "Visiting EOD activity from hamburger menu.");
            visitEod.addAttribute("action_source",
                    "eod_icon");
        }
        MobileAnalyticsHelper.recordEvent(visitEod);

        FragmentTabHost host = (FragmentTabHost) findViewById(R.id.eodcount_tab_host);
        host.setup(this, getSupportFragmentManager(),
                R.id.eodcount_tabs);

        Bundle bundle = new Bundle();
        // The action may be null, in which case the fragments receive a null IntentActionSource.
        bundle.putString("IntentActionSource", actionResumeOpDialog);

        // The two checks are independent, so a store can get both tabs, one or none, always in the
        // order store then XPT.
        if (StoreApp.isIHSStore()) {
            addTab(EODCountStoreFragment.class, R.string.store, bundle);
        }

        if (StoreApp.isXPT()) {
            addTab(EODCountXPTFragment.class, R.string.xpt, bundle);
        }
    }

    /**
     * Programmatically add tab
     * @param klass - fragment to instantiate in the content area of the tab
     * @param resTitle - text label of the tab
     * @param args - any args required
     */
    private void addTab(Class<? extends Fragment> klass, Integer resTitle,
            Bundle args) {
        if (args == null) { throw new NullPointerException("bundle"); }

        FragmentTabHost host = (FragmentTabHost) findViewById(R.id.eodcount_tab_host);

        // The localized title string also serves as the tab's tag, so two tabs with the same title
        // would share a tag.
        TabSpec tabSpec = host.newTabSpec(getString(resTitle));
        tabSpec.setIndicator(ResUtils.getString(resTitle));
        host.addTab(tabSpec, klass, args);

        TabWidget widget = host.getTabWidget();
        // Walks every child of the tab widget, not just the new tab, so earlier tabs are restyled
        // again on each call, which reapplies the same background. Children without an
        // android.R.id.title view are dividers and are skipped.
        for(int i = 0; i < widget.getChildCount(); i++) {
            View v = widget.getChildAt(i);

            // Look for the title view to ensure this is an indicator and not a divider.
            TextView tv = (TextView)v.findViewById(android.R.id.title);
            if(tv == null) {
                continue;
            }
            v.setBackgroundResource(R.drawable.selector_tab_indicator_ab_storeapp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        // When no header_text view is found, the title is simply not set.
        if (header != null) {
            header.setText(ResUtils.getString(R.string.ndr_eod_header));
        }
        return result;
    }
}
