package com.amazon.trans.storeapp.activities.flowcomplete;

import android.content.Intent;
import android.view.View;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.activities.cod.PackagePaymentBreakdown;
import com.amazon.trans.storeapp.constants.RequestCode;

/**
 * Handles the creation of the Pickup Complete activity.
 */
public class PickupCompleteWithSignature extends PickupComplete {

    /** The class name tag for LogUtils. */
    private static final String TAG = PickupCompleteWithSignature.class.getSimpleName();

    /**
     * RequestCode.PREPAID_COMPLETE_REQUEST_CODE means an OK result marks the packages and finishes
     * this screen.
     */
    private void startCashPickupActivity() {
        Intent startCashPickupActivityIntent = new Intent(getApplicationContext(),
                CashPickupActivity.class);
        startActivityForResult(startCashPickupActivityIntent, RequestCode.PREPAID_COMPLETE_REQUEST_CODE);
    }

    @Override
    public void onClickComplete(View v) {
        // If this is clicked, the view needs to be disabled until the next
        // activity finishes
        flowComplete.setEnabled(false);
        // With scanned packages and none ready to return, go to the payment breakdown or the
        // configured POD_FLOW_NEXT activity. Ready-to-return packages fall through to cash pickup.
        // With only non-scanned packages the flow just finishes.
        if (totalCount > 0) {
            if (!hasReadyToReturnPackage) {
                if (hasCODPackage) {
                    // Call Payment Breakdown Activity
                    Intent intent = new Intent(getApplicationContext(),
                            PackagePaymentBreakdown.class);
                    startActivityForResult(intent, RequestCode.PICKUP_COMPLETE_REQUEST_CODE);
                } else if (!hasCODPackage) {
                    // The next activity class is read from the config map under "POD_FLOW_NEXT".
                    Class nextActivity = StoreApp.getContext().getConfigMap()
                            .getActivityClass("POD_FLOW_NEXT");
                    startActivityForResult(new Intent(this, nextActivity), RequestCode.PREPAID_COMPLETE_REQUEST_CODE);
                }
                return;
            }
        } else if (nonScannedPkgCount > 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        startCashPickupActivity();
    }
}
