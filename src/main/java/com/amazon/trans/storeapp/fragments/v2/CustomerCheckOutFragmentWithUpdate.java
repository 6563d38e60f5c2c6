package com.amazon.trans.storeapp.fragments.v2;

import com.amazon.trans.storeapp.constants.ResultCode;

public class CustomerCheckOutFragmentWithUpdate extends
    CustomerCheckOutFragment {

    @Override
    protected void onPickupVerifyIdRequest() {
        // Runs updateUIWithReason again for the last scanned package with result code
        // ResultCode.ADD_TO_CHECK_OUT. The empty reason is ignored for that code.
        updateUIWithReason(packageScanned.getTrackingId(), ResultCode.ADD_TO_CHECK_OUT, "");
    }

    @Override
    protected void verifyCustomer() {
        // Verification is the same path as the ID-verification result.
        onPickupVerifyIdRequest();
        return;
    }
}
