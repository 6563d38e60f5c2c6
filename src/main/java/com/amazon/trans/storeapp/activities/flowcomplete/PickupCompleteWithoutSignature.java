package com.amazon.trans.storeapp.activities.flowcomplete;

import android.content.Intent;
import android.view.View;

import com.amazon.trans.storeapp.activities.cod.PackagePaymentBreakdown;
import com.amazon.trans.storeapp.constants.RequestCode;

/**
 * Handles the creation of the Pickup Complete activity.
 */
public class PickupCompleteWithoutSignature extends PickupComplete {

    @Override
    public void onClickComplete(View v) {
        if (hasCODPackage && !hasReadyToReturnPackage) {
            Intent intent = new Intent(getApplicationContext(),
                    PackagePaymentBreakdown.class);
            startActivityForResult(intent, RequestCode.PICKUP_COMPLETE_REQUEST_CODE);
        } else {
            // Runs the RequestCode.PREPAID_COMPLETE_REQUEST_CODE path without a child activity: it
            // disables the button, marks the packages and finishes.
            onActivityResult(RequestCode.PREPAID_COMPLETE_REQUEST_CODE, RESULT_OK, null);
        }
    }
}
