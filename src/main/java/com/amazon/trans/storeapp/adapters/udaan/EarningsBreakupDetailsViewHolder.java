/*
 * Caches the amount and description views of one earning breakup row.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.TextView;

class EarningsBreakupDetailsViewHolder {
    TextView amount;
    TextView description;
}
