package com.amazon.trans.storeapp.activities.flowcomplete;

import android.content.Intent;
import android.view.View;

import com.amazon.trans.storeapp.activities.cod.PackagePaymentBreakdown;

/**
 * Handles the creation of the Pickup Complete activity.
 */
public class PickupCompleteWithoutSignature extends PickupComplete {

    @Override
    public void onClickComplete(View v) {
        if (hasCODPackage && !hasReadyToReturnPackage) {
            Intent intent = new Intent(getApplicationContext(),
                    PackagePaymentBreakdown.class);
            startActivityForResult(intent, 16);
        } else {
            // Runs the code 17 path without a child activity: it disables the button, marks the
            // packages and finishes.
            onActivityResult(17, RESULT_OK, null);
        }
    }
}
