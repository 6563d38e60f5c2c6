/*
 * Caches the two TextViews of a rewards breakup row for reuse.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.TextView;

class RewardsBreakupDetailsViewHolder {
    TextView rewardPoints, description;

    RewardsBreakupDetailsViewHolder() {

    }
}
