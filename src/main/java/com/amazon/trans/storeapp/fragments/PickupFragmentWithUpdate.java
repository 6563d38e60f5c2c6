package com.amazon.trans.storeapp.fragments;

import com.amazon.trans.storeapp.dao.entities.PackageListItem;

public class PickupFragmentWithUpdate extends PickupFragment {

    /**
     * Adds scannedPkg to the list as a successful scan.
     */
    @Override
    protected void onPickupVerifyIdRequest() {

        pickupListFragment.onSuccessScan(new PackageListItem(scannedPkg), 15, "");
    }

    /**
     * Verification adds the package directly, with no extra step.
     */
    @Override
    protected void verifyCustomer() {
        onPickupVerifyIdRequest();
    }
}
