/*
 * Completes the pickup by adding the package found in the recipient lookup to the checkout list,
 * both after ID verification and when customer verification is requested.
 */
package com.amazon.trans.storeapp.fragments;

import com.amazon.trans.storeapp.constants.ResultCode;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;

public class PickupFragmentWithUpdate extends PickupFragment {

    @Override
    protected void onPickupVerifyIdRequest() {

        pickupListFragment.onSuccessScan(new PackageListItem(scannedPkg), ResultCode.ADD_TO_CHECK_OUT, "");
    }

    @Override
    protected void verifyCustomer() {
        onPickupVerifyIdRequest();
    }
}
