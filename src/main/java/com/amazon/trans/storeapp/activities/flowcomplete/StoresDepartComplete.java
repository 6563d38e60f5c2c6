package com.amazon.trans.storeapp.activities.flowcomplete;

import android.view.View;

/**
 * Handles the creation of Pickup Complete activity from store depart page.
 */
public class StoresDepartComplete extends PickupComplete {
    /**
     * Called before {@link #finish()}.
     */
    @Override
    public void onClickComplete(View v) {
        // Launches no child activity. It runs the code 17 path, which marks the packages and
        // finishes.
        onActivityResult(17, RESULT_OK, null);
    }
}
