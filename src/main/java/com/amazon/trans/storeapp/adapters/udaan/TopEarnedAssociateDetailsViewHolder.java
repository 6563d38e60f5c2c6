/*
 * Caches the rank, tag, points and rewards TextViews of a leaderboard row.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.TextView;

class TopEarnedAssociateDetailsViewHolder {
    TextView associateRank, associateTag, points, rewards;

    TopEarnedAssociateDetailsViewHolder() {

    }
}
