package com.amazon.trans.storeapp.activities.debrief;

import android.widget.TextView;

import com.amazon.trans.storeapp.activities.cod.CompletionFailureOverlay;
import com.amazon.trans.storeapp.easy.R;

/**
 * Overlay Activity class for displaying the debrief failure popup.
 */
public class DebriefFailureOverlay extends CompletionFailureOverlay {
    /**
     * Set customized content for whatever the activity needs to display
     */
    @Override
    public void setContent() {
        // Reads the name from the associateName extra. If the extra is absent, String.format
        // prints "null" into the message.
        final String associateName = getIntent().getStringExtra("associateName");
        final TextView packagesProcessedFailureTextView = (TextView) findViewById(R.id.packages_processed_failure);
        packagesProcessedFailureTextView.setText(String.format(getString(R.string.debrief_failure_overlay),
            associateName));
    }
}
