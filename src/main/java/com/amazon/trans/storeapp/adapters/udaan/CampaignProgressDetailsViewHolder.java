/*
 * Caches the views of one campaign row, including the container for its incentive rows, so
 * CampaignProgressAdapter can rebind a recycled row without lookups.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class CampaignProgressDetailsViewHolder {
    TextView campaignName;
    TextView campaignStatus;
    TextView endDateInfo;
    TextView commissionLabel;
    TextView commission;
    TextView rewardsLabel;
    TextView rewardPoints;
    View commissionLayout;
    View rewardPointsLayout;
    LinearLayout linearLayout;
}
