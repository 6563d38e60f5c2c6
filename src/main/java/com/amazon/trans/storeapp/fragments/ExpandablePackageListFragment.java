package com.amazon.trans.storeapp.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.amazon.trans.storeapp.activities.DummyActivity;
import com.amazon.trans.storeapp.adapters.ExpandablePackageListAdapter;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;

import java.util.HashMap;
import java.util.List;

/**
 * A simple fragment to display the list of {@link Package}
 */
public abstract class ExpandablePackageListFragment extends BaseFragment {

    /*
     * Tag to identify the class name
     */
    private final String TAG = this.getClass().getSimpleName();

    /*
     * Expandable list view showing the packages grouped by title
     */
    ExpandableListView expandableListView;

    /*
     * List view adapter to display all packages
     */
    ExpandablePackageListAdapter listAdapter;

    /**
     * Subclasses must assign both fields themselves. refreshViews reads the fields, not the return
     * values of the prepare methods.
     */
    List<Integer> packageGroupTitleList;
    HashMap<Integer, List<Package>> packageItemsMap;

    LinearLayout linearlayout;
    private FragmentManager fragmentManager;


    /**
     * Initialize all the views
     */
    protected void initView() {

        // Requires onCreateView to have run first, because the list is looked up inside
        // linearlayout.
        expandableListView = (ExpandableListView) linearlayout
                .findViewById(R.id.expandable_listview);
        // Both prepare calls must come before refreshViews, which does nothing while either field
        // is null.
        prepareGroupTitleList();
        preparePackageItemsMap();
        refreshViews();

    }


    /**
     * Initialize the UI view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        linearlayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_package_expandable_list, container, false);

        return linearlayout;

    }

    /**
     * This method is used for preparing package group title list, it will be implemented by it's subclass
     */

    abstract List<Integer> prepareGroupTitleList();

    /**
     * This method is used for creating a map for each group title/ category of packages with corresponding packages.
     * this method will be implemented by it's subclass
     */

    abstract HashMap<Integer, List<Package>> preparePackageItemsMap();

    /**
     * Refresh all the views to display the list of {@link Package}
     */
    protected void refreshViews() {


        // Nothing is shown until both the group titles and the package map are set.
        if (packageItemsMap != null && packageGroupTitleList != null) {

            if (getParentActivity() instanceof DummyActivity) {

                // Nothing is shown while hosted by a DummyActivity

            } else {
                // Initialize the adapter
                listAdapter = new ExpandablePackageListAdapter(getParentActivity().getApplicationContext(), packageGroupTitleList, packageItemsMap);
                // A new adapter is built on every refresh, and it receives the application context
                // rather than the activity.
                expandableListView.setAdapter(listAdapter);
                expandableListView.setOnChildClickListener(new ChildClickListener(this));
            }

        }

    }
}
