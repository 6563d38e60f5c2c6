package com.amazon.trans.storeapp.fragments.v2;

public class CustomerCheckOutFragmentWithUpdate extends
    CustomerCheckOutFragment {

    @Override
    protected void onPickupVerifyIdRequest() {
        // Runs updateUIWithReason again for the last scanned package with result code 15. The
        // empty reason is ignored for that code.
        updateUIWithReason(packageScanned.getTrackingId(), 15, "");
    }

    @Override
    protected void verifyCustomer() {
        // Verification is the same path as the ID-verification result.
        onPickupVerifyIdRequest();
        return;
    }
}
