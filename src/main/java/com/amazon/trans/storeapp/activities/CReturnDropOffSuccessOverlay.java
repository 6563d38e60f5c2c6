package com.amazon.trans.storeapp.activities;

import android.widget.TextView;

import com.amazon.trans.storeapp.activities.cod.CompletionSuccessOverlay;
import com.amazon.trans.storeapp.easy.R;

/**
 * 
 * Success overlay for CReturns Fragment
 *
 */
public class CReturnDropOffSuccessOverlay extends CompletionSuccessOverlay {
    @Override
    public void setContent() {
        // get the number of completed items
        int completedItems = getIntent().getIntExtra("completedItems", 0);
        // set the text for number of items processed
        TextView numberOfItems = (TextView) findViewById(R.id.packages_processed_success);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // A missing extra shows 0.
        numberOfItems.setText(getResources().getQuantityString(R.plurals.creturn_dropoff_notification, completedItems, completedItems));
    }
}
