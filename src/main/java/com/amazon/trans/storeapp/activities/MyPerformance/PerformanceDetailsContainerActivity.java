/*
 * Builds the performance screen: it inflates a tab layout into the drawer activity's home
 * container and sets up a FragmentTabHost with three tabs, for ratings, yesterday and the monthly
 * view. The month fragment reaches the facade agent by casting its activity to this class.
 */
package com.amazon.trans.storeapp.activities.MyPerformance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionFragmentActivity;
import com.amazon.trans.storeapp.easy.R;

public class PerformanceDetailsContainerActivity extends DrawerActionFragmentActivity {

    /**
     * Adds one tab whose label comes from the string resource; the host creates fragmentClass,
     * with no arguments, when the tab is shown.
     */
    private void addTab(Class<? extends Fragment> fragmentClass, Integer tabHeadingTextResId, String tabTag) {
        if (tabHeadingTextResId == null) {
            throw new NullPointerException("tabHeadingTextResId");
        }
        FragmentTabHost host = (FragmentTabHost) findViewById(R.id.performance_details_tab_host);
        TabHost.TabSpec tabSpec = host.newTabSpec(tabTag)
                .setIndicator(getString(tabHeadingTextResId));
        host.addTab(tabSpec, fragmentClass, null);
        TabWidget tabWidget = host.getTabWidget();
        // Each call gives the selector background to every tab view again, so all tabs end up
        // styled.
        for(int i = 0; i < tabWidget.getChildCount(); i++) {
            View view = tabWidget.getChildAt(i);
            TextView textView =
                    (TextView) view.findViewById(android.R.id.title);
            // Tab children without a title text view are left unstyled.
            if (textView == null) {
                continue;
            }

            // This takes care of the selected state.
            int tabTextColor = R.drawable.selector_tab_indicator_ab_storeapp;

            view.setBackgroundResource(tabTextColor);


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.home_container);
        // Inflated with attachToRoot false and then added explicitly to the home container.
        View view = LayoutInflater.from(this).inflate(R.layout.performance_details_container_layout, rootLayout, false);
        rootLayout.addView(view);

        FragmentTabHost host = (FragmentTabHost) findViewById(R.id.performance_details_tab_host);
        // setup must run before any addTab; it binds the host to the support fragment manager and
        // the tab content container.
        host.setup(this, getSupportFragmentManager(), R.id.performance_details_tabs);

        addTab(StorePerformanceScoreCardFragment.class,
               R.string.ratings,
               "RatingsView");
        addTab(DoorDeliveryDayPerformanceViewFragment.class,
               R.string.yesterday_in_caps,
               "DayView");
        addTab(DoorDeliveryMonthPerformanceViewFragment.class,
               R.string.monthly_view_in_caps,
               "MonthView");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retValue = super.onCreateOptionsMenu(menu);

        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        // The header view may be absent, hence the null check; the superclass result is returned
        // unchanged.
        if (headerTextView != null) {
            headerTextView.setText(R.string.performance_header);
        }
        return retValue;
    }
}
