package com.amazon.trans.storeapp.activities.debrief;

import android.widget.TextView;

import com.amazon.trans.storeapp.activities.cod.CompletionSuccessOverlay;
import com.amazon.trans.storeapp.easy.R;

/**
 * Overlay Activity class for displaying the debrief success popup.
 */
public class DebriefSuccessOverlay extends CompletionSuccessOverlay {

    /**
     * Set customized content for whatever the activity needs to display
     */
    @Override
    public void setContent() {
        // Reads the name from the associateName extra. If the extra is absent, String.format
        // prints "null" into the message.
        final String associateName = getIntent().getStringExtra("associateName");
        final TextView packagesProcessedSuccessTextView = (TextView) findViewById(R.id.packages_processed_success);
        packagesProcessedSuccessTextView.setText(String.format(getString(R.string.debrief_success_overlay),
            associateName));
    }
}
