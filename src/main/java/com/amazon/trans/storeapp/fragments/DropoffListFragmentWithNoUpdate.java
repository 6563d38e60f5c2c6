package com.amazon.trans.storeapp.fragments;

import com.amazon.trans.storeapp.dao.entities.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks packages scanned in the UI without sending a received update.
 */
public class DropoffListFragmentWithNoUpdate extends DropoffListFragment {

    private List<Package> pkgsTobeUpdated = new ArrayList<Package>();

    /**
     * Keeps the package for a later update instead of sending a request, and marks it as scanned in the UI.
     */
    @Override
    protected void setPackageAsReceived(Package packageToBeUpdated) {
        // Packages are only collected here; this class never sends them.
        pkgsTobeUpdated.add(packageToBeUpdated);
        updatePackageStateInUI();
    }
}
