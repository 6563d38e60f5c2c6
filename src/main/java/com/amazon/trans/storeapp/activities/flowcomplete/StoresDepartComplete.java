package com.amazon.trans.storeapp.activities.flowcomplete;

import android.view.View;

import com.amazon.trans.storeapp.constants.RequestCode;

/**
 * Handles the creation of Pickup Complete activity from store depart page.
 */
public class StoresDepartComplete extends PickupComplete {
    /**
     * Called before {@link #finish()}.
     */
    @Override
    public void onClickComplete(View v) {
        // Launches no child activity. It runs the RequestCode.PREPAID_COMPLETE_REQUEST_CODE path,
        // which marks the packages and finishes.
        onActivityResult(RequestCode.PREPAID_COMPLETE_REQUEST_CODE, RESULT_OK, null);
    }
}
