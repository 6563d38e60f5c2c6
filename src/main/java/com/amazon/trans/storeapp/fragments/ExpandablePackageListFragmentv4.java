/*
 * Shows packages grouped under integer group keys in an expandable list, and opens a package
 * details screen when a child row is tapped. onCreateView inflates the layout and keeps its root,
 * so initView must run after it. initView finds the list view, calls the two abstract prepare
 * methods, then has refreshViews build the adapter from the shared fields packageGroupTitleList
 * and packageItemsMap.
 */
package com.amazon.trans.storeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.amazon.trans.storeapp.activities.PackageDetailsActivity;
import com.amazon.trans.storeapp.adapters.ExpandablePackageListAdapter;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract  public class ExpandablePackageListFragmentv4 extends Fragment {

    private final String TAG = getClass().getSimpleName();
    ExpandableListView expandableListView;
    HashMap<Integer, List<Package>> packageItemsMap;
    List<Integer> packageGroupTitleList;
    ExpandablePackageListAdapter listAdapter;
    LinearLayout linearlayout;

    public ExpandablePackageListFragmentv4() {
    }

    /**
     * Initializes fragment view components
     */
    protected void initView() {
        // The lookup goes through linearlayout, which stays null until onCreateView has run.
        expandableListView = (ExpandableListView) linearlayout.findViewById(R.id.expandable_listview);
        // The returned values are not used here; refreshViews reads only the fields, so
        // implementations have to assign them for the list to appear.
        prepareGroupTitleList();
        preparePackageItemsMap();
        refreshViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        linearlayout = (LinearLayout) inflater.inflate(R.layout.fragment_package_expandable_list, container, false);
        return linearlayout;
    }

    abstract List<Integer> prepareGroupTitleList() ;

    abstract Map<Integer, List<Package>> preparePackageItemsMap() ;

    protected void refreshViews() {
        // If either field is still null, nothing is bound and the list view keeps whatever adapter
        // it had before.
        if (packageItemsMap != null && packageGroupTitleList != null) {
            listAdapter = new ExpandablePackageListAdapter(getActivity().getApplicationContext(), packageGroupTitleList, packageItemsMap);
            expandableListView.setAdapter(listAdapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

                    Intent intent = new Intent(getActivity(), PackageDetailsActivity.class);
                    intent.putExtra("trackingId",
                            expandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition).toString());
                    startActivity(intent);
                    // Returning true marks the child click as handled.
                    return true;
                }
            });
        }
    }

}
