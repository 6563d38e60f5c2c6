/*
 * Specializes the shared expandable package-list adapter for drop-off: it passes the header and
 * child data to the superclass and takes the scanned packages from the drop-off fragment.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;

import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.fragments.DropoffListFragment;

import java.util.HashMap;
import java.util.List;

public class DropoffExpandablePackageListAdapter extends ExpandablePackageListAdapterWithListFragment {

    private Context context;

    private DropoffListFragment dropoffListFragment;

    public DropoffExpandablePackageListAdapter(Context context, List<Integer> listDataHeader,
            HashMap<Integer, List<Package>> listDataChild, DropoffListFragment dropoffListFragment) {
        super(context, listDataHeader, listDataChild);
        this.context = context;
        this.dropoffListFragment = dropoffListFragment;
    }

    /**
     * get list of scanned packages(provided to super class)
     *
     * @return List<PackageListItem>
     */
    @Override
    public List<PackageListItem> getScannedPackages() {
        // Delegates on every call, so the superclass always sees the fragment's current scanned
        // list.
        return dropoffListFragment.getScannedPackages();
    }
}
