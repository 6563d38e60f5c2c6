/*
 * Holds the views of one incentive row that CampaignProgressAdapter inflates and fills inside each
 * campaign row.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.ProgressBar;
import android.widget.TextView;

class CampaignDetailProgressViewHolder {
    TextView incentiveName;
    TextView completedCount;
    TextView targetCount;
    ProgressBar completionProgressBar;
    TextView numberLabel;
    TextView progressSeparator;
}
