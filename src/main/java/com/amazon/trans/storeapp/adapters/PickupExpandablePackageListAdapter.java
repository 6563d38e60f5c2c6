/*
 * Grouped package list for the pickup screen that gets the scanned items driving its row layouts
 * from the given PickupListFragment each time a child row is drawn.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;

import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.fragments.PickupListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Custom adapter extended for pickup package list fragment
 * 
 */
public class PickupExpandablePackageListAdapter extends ExpandablePackageListAdapterWithListFragment {
    private Context context;
    private PickupListFragment pickupListFragment;

    public PickupExpandablePackageListAdapter(Context context, List<Integer> expandableListTitle,
            HashMap<Integer, List<Package>> expandableListDetail, PickupListFragment pickupListFragment) {

        super(context, expandableListTitle, expandableListDetail);
        this.context = context;
        this.pickupListFragment = pickupListFragment;
    }

    @Override
    public List<PackageListItem> getScannedPackages() {
        // Delegates on every call, so rows reflect the fragment's current list; the fragment must
        // be non-null.
        return pickupListFragment.getScannedPackages();
    }

}
